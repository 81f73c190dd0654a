/*
 * Holds the announcement detail reply as nested read-only objects. No class has setters or
 * constructors that take values, so values reach the private fields only by reflection, as a JSON
 * mapper does. Any getter returns null when its key is missing from the reply.
 */
package com.renrirex.iplat4mandroid.view.beans;

import java.util.List;

/**
 * 公告明细: the reply of annoncement getAnnouncementDetail,
 * {data: {list: [{title, pubdatestr, author, content, attachmentList: [{attachName, attachUrl}]}]}}.
 */
public class AnnouncementDetailBeans {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply has no list key, so a caller must check it before indexing.
         */
        private List<DetailBean> list;

        public List<DetailBean> getList() {
            return list;
        }

        public static class DetailBean {

            private String title;
            private String pubdatestr;
            private String author;
            /** HTML body */
            private String content;
            /**
             * Null when the reply has no attachmentList key; the list may also be empty.
             */
            private List<AttachmentListBean> attachmentList;

            public String getTitle() {
                return title;
            }

            public String getPubdatestr() {
                return pubdatestr;
            }

            public String getAuthor() {
                return author;
            }

            public String getContent() {
                return content;
            }

            public List<AttachmentListBean> getAttachmentList() {
                return attachmentList;
            }

            public static class AttachmentListBean {

                private String attachName;
                /**
                 * Kept as text exactly as received; it is not checked or parsed here.
                 */
                private String attachUrl;

                public String getAttachName() {
                    return attachName;
                }

                public String getAttachUrl() {
                    return attachUrl;
                }
            }
        }
    }
}
