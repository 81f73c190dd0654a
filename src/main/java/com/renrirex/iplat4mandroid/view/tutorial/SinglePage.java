package com.renrirex.iplat4mandroid.view.tutorial;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Data for one guide page. Its fields are public and set directly.
 */
public class SinglePage {
    /**
     * custom fragment used as the page view.
     */
    public Fragment mCustomFragment;

    /**
     * background of the page.
     */
    public Drawable mBackground;

    /**
     * elements contained in the page.
     */
    public List<SingleElement> mElementsList;

    /**
     * The element list starts empty, never null, so items can be added right away.
     */
    public SinglePage() {
        mElementsList = new ArrayList<SingleElement>();
    }
}
