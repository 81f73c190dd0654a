/*
 * Three-string bean holding cogrName, cogrGuid and cogrSubset, each stored and returned unchanged.
 */
package com.renrirex.iplat4mandroid.view.beans;

public class FriendGroup {
    private String cogrName;
    private String cogrGuid;
    /**
     * cogrSubset is a single string; the bean does not split or parse it.
     */
    private String cogrSubset;

    public String getCogrGuid() {
        return cogrGuid;
    }

    public void setCogrGuid(String cogrGuid) {
        this.cogrGuid = cogrGuid;
    }

    public String getCogrName() {
        return cogrName;
    }

    public void setCogrName(String cogrName) {
        this.cogrName = cogrName;
    }

    public String getCogrSubset() {
        return cogrSubset;
    }

    public void setCogrSubset(String cogrSubset) {
        this.cogrSubset = cogrSubset;
    }
}
