/*
 * Holds one public string flag, left null until something assigns it.
 */
package com.velnevik.icolleague.utils.initdata;

public class DynamicodeConfig {
    public String open;
}
