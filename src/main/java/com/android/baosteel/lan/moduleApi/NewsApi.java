/*
 * Singleton that creates one NewsFragment with its instance and returns that same fragment to
 * every caller of getFragment, so all callers share one object.
 */
package com.android.baosteel.lan.moduleApi;

import android.support.v4.app.Fragment;

import com.android.baosteel.lan.news.NewsFragment;

public class NewsApi {

    private  NewsFragment fragment = new NewsFragment();

    private NewsApi() {
    }

    public static NewsApi getInstance() {
        return Instance.api;
    }

    public  Fragment getFragment(){
        return fragment;
    }

    static class Instance {
        static NewsApi api = new NewsApi();
    }

}
