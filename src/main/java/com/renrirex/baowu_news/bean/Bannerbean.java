package com.renrirex.baowu_news.bean;

import java.util.List;

/**
 * Reply of the banner list: {code, data:[{imageUrl, title, type, id}]}; type 1 is a topic, any other
 * an article.
 */
public class Bannerbean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String imageUrl;
        private String title;
        private int type;
        private String id;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }
}
