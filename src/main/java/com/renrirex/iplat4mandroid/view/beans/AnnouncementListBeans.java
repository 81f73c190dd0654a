package com.renrirex.iplat4mandroid.view.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 公告列表: the reply of annoncement getAnnouncementList, {status, data: {list: [{title, pubdatestr, docid}]}}.
 * The list is the one the message centre keeps and removes rows from.
 */
public class AnnouncementListBeans {

    private int status;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** 一条公告, passed to the detail page under the bundle key "listBean". */
        public static class ListBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String title;
            private String pubdatestr;
            private String docid;

            public String getTitle() {
                return title;
            }

            public String getPubdatestr() {
                return pubdatestr;
            }

            public String getDocid() {
                return docid;
            }
        }
    }
}
