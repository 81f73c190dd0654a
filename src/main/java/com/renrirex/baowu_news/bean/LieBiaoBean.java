/*
 * Holds the parsed news-list reply. The rows sit two levels down, at getData().getData(), so
 * callers go through DataBeanX to reach them. Fields have no setters and keep the names of the
 * reply's keys listed above.
 */
package com.renrirex.baowu_news.bean;

import java.util.List;

/**
 * Reply of the news list: {code, data:{data:[{appType, linkUrl, title, addDate, id, imageUrl[],
 * contentGroups[{contentGroupName, id}]}]}}; code 1000 is success.
 */
public class LieBiaoBean {

    /**
     * Success is 1000; check it before relying on data.
     */
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * Middle level of the reply: its data is an object whose own data is the row list.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int appType;
            private String linkUrl;
            private String title;
            /**
             * Kept as the reply's text; nothing here parses it into a date.
             */
            private String addDate;
            private String id;
            /**
             * One address per picture, so a single row can carry several pictures.
             */
            private List<String> imageUrl;
            /**
             * Each entry pairs a group name with its id.
             */
            private List<ContentGroupsBean> contentGroups;

            public int getAppType() {
                return appType;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getAddDate() {
                return addDate;
            }

            public String getId() {
                return id;
            }

            public List<String> getImageUrl() {
                return imageUrl;
            }

            public List<ContentGroupsBean> getContentGroups() {
                return contentGroups;
            }

            public static class ContentGroupsBean {
                private String contentGroupName;
                private String id;

                public String getContentGroupName() {
                    return contentGroupName;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
