/*
 * Empty class; InnerPlugin uses it as its bridge type parameter.
 */
package com.renrirex.iplat4mandroid.util.html;

public class InnerInterface {
}
