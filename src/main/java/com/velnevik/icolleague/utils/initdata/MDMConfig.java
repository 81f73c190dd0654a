/*
 * Holds one public string flag, left null until its owner assigns it.
 */
package com.velnevik.icolleague.utils.initdata;

public class MDMConfig {
    public String open;
}
