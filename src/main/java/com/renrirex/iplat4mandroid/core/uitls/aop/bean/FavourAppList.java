/*
 * Wraps a string list that toJson serialises as a JSON array field.
 */
package com.renrirex.iplat4mandroid.core.uitls.aop.bean;

import java.util.ArrayList;

public class FavourAppList extends GsonBaseBean{
    /**
     * Starts empty, so toJson emits an empty array rather than omitting the field.
     */
    private ArrayList<String> favourAppList = new ArrayList<>();

    public ArrayList<String> getFavourAppList() {
        return favourAppList;
    }

    public void setFavourAppList(ArrayList<String> favourAppList) {
        this.favourAppList = favourAppList;
    }
}
