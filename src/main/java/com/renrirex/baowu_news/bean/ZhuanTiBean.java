/*
 * Holds the parsed topic-list reply; each DataBean gives a topic's node id, the name shown and its
 * picture address.
 */
package com.renrirex.baowu_news.bean;

import java.util.List;

/**
 * Reply of the topic list: {code, data:[{nodeId, nodeName, imageUrl}]}.
 */
public class ZhuanTiBean {

    private int code;
    /**
     * The topic list sits directly under data, one level higher than the news-list rows.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nodeId;
        private String nodeName;
        private String imageUrl;

        public String getNodeId() {
            return nodeId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
