/*
 * Serializable ad record holding an image URL, link, index, remote address and haveDown flag,
 * false until set.
 */
package com.renrirex.iplat4mandroid.util.enity;

import java.io.Serializable;

public class AdBean implements Serializable {
    public String imgUrl;
    public String link;
    public int index;
    public String remoteAddress;
    public boolean haveDown = false;
}
