/*
 * Holds a message result as a plain object tree: a root with a text message, an integer status and
 * a list of DataBean entries, each of which nests a SubmitRuleBeanX, an AppUrlschemaBean and a
 * list of MessagesBean items. Every field is read and written through a matching getter and
 * setter, with no checks, conversion or defaults beyond Java's own (null for objects, 0 for
 * status, false for success). Getters return the stored references, so a list from getData or
 * getMessages is the same object the bean holds. Each toString prints its own fields, and through
 * the lists' toString it also prints every nested object.
 */
package com.renrirex.iplat4mandroid.view.beans;

import java.util.List;

/**
 * 消息提醒类,包含消息类型,消息提醒状态等.
 */

public class ZXPTMsg {

    /**
     * Builds a one-line dump in which string fields are wrapped in single quotes while status and
     * data are not, and a null field prints as null; for msg "ok", status 1 and an empty list the
     * result is ZXPTMsg{msg='ok', status=1, data=[]}.
     */
    @Override
    public String toString() {
        return "ZXPTMsg{" +
                "msg='" + msg + '\'' +
                ", status=" + status +
                ", data=" + data +
                '}';
    }

    private String msg;
    /**
     * A primitive int, so a value that was never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int status;
    /**
     * Stays null until setData is called, so callers must check for null before iterating.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of the data list, carrying per-entry text fields, a submit rule, per-platform
     * schema strings and its own list of messages.
     */
    public static class DataBean {


        /**
         * Prints submitRule, appUrlschema, proxyTasks and messages unquoted through their own
         * toString, so one call dumps the whole subtree under this entry; a null nested object
         * prints as null rather than failing.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "proxyStatus='" + proxyStatus + '\'' +
                    ", success=" + success +
                    ", resultMsg='" + resultMsg + '\'' +
                    ", mcMessageTypeName='" + mcMessageTypeName + '\'' +
                    ", htmlPath='" + htmlPath + '\'' +
                    ", submitRule=" + submitRule +
                    ", submitUrl='" + submitUrl + '\'' +
                    ", isSubmit='" + isSubmit + '\'' +
                    ", appUrlschema=" + appUrlschema +
                    ", iconPath='" + iconPath + '\'' +
                    ", msgType='" + msgType + '\'' +
                    ", todoType='" + todoType + '\'' +
                    ", detailRequestUrl='" + detailRequestUrl + '\'' +
                    ", appCname='" + appCname + '\'' +
                    ", proxyTasks=" + proxyTasks +
                    ", messages=" + messages +
                    '}';
        }

        private String proxyStatus;
        /**
         * A primitive boolean, so it reads false when never set.
         */
        private boolean success;
        private String resultMsg;
        private String mcMessageTypeName;
        private String htmlPath;
        /**
         * The object held here has its own submitRule field that is the list, so the list is
         * reached as getSubmitRule().getSubmitRule().
         */
        private SubmitRuleBeanX submitRule;
        private String submitUrl;
        /**
         * Kept as a String, not a boolean, so callers compare its text; its accessors are
         * getIsSubmit and setIsSubmit.
         */
        private String isSubmit;
        private AppUrlschemaBean appUrlschema;
        private String iconPath;
        private String msgType;
        private String todoType;
        private String detailRequestUrl;
        private String appCname;
        /**
         * The wildcard element type means nothing here checks what the list contains, and readers
         * must cast each element themselves.
         */
        private List<?> proxyTasks;
        private List<MessagesBean> messages;

        public String getProxyStatus() {
            return proxyStatus;
        }

        public void setProxyStatus(String proxyStatus) {
            this.proxyStatus = proxyStatus;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public String getMcMessageTypeName() {
            return mcMessageTypeName;
        }

        public void setMcMessageTypeName(String mcMessageTypeName) {
            this.mcMessageTypeName = mcMessageTypeName;
        }

        public String getHtmlPath() {
            return htmlPath;
        }

        public void setHtmlPath(String htmlPath) {
            this.htmlPath = htmlPath;
        }

        public SubmitRuleBeanX getSubmitRule() {
            return submitRule;
        }

        public void setSubmitRule(SubmitRuleBeanX submitRule) {
            this.submitRule = submitRule;
        }

        public String getSubmitUrl() {
            return submitUrl;
        }

        public void setSubmitUrl(String submitUrl) {
            this.submitUrl = submitUrl;
        }

        public String getIsSubmit() {
            return isSubmit;
        }

        public void setIsSubmit(String isSubmit) {
            this.isSubmit = isSubmit;
        }

        public AppUrlschemaBean getAppUrlschema() {
            return appUrlschema;
        }

        public void setAppUrlschema(AppUrlschemaBean appUrlschema) {
            this.appUrlschema = appUrlschema;
        }

        public String getIconPath() {
            return iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getTodoType() {
            return todoType;
        }

        public void setTodoType(String todoType) {
            this.todoType = todoType;
        }

        public String getDetailRequestUrl() {
            return detailRequestUrl;
        }

        public void setDetailRequestUrl(String detailRequestUrl) {
            this.detailRequestUrl = detailRequestUrl;
        }

        public String getAppCname() {
            return appCname;
        }

        public void setAppCname(String appCname) {
            this.appCname = appCname;
        }

        /**
         * Returns the list typed with a wildcard, so elements come back as Object, and nothing but
         * null can be added through this reference.
         */
        public List<?> getProxyTasks() {
            return proxyTasks;
        }

        public void setProxyTasks(List<?> proxyTasks) {
            this.proxyTasks = proxyTasks;
        }

        public List<MessagesBean> getMessages() {
            return messages;
        }

        public void setMessages(List<MessagesBean> messages) {
            this.messages = messages;
        }

        /**
         * Pairs the needInputText string with the list of submit rules; neither field is checked
         * or given a default.
         */
        public static class SubmitRuleBeanX {

            private String needInputText;
            private List<SubmitRules> submitRule;

            @Override
            public String toString() {
                // Prints needInputText quoted and the list unquoted through List.toString, which
                // calls each element's own toString.
                return "SubmitRuleBeanX{" +
                        "needInputText='" + needInputText + '\'' +
                        ", submitRule=" + submitRule +
                        '}';
            }

            public String getNeedInputText() {
                return needInputText;
            }

            public void setNeedInputText(String needInputText) {
                this.needInputText = needInputText;
            }

            public List<SubmitRules> getSubmitRule() {
                return submitRule;
            }

            public void setSubmitRule(List<SubmitRules> submitRule) {
                this.submitRule = submitRule;
            }
        }

        /**
         * Keeps one string per platform key (ipad, iphone and android); nothing here chooses
         * between them.
         */
        public static class AppUrlschemaBean {

            private String ipad;
            private String iphone;
            private String android;

            @Override
            public String toString() {
                // With only android set to "x", this prints AppUrlschemaBean{ipad='null',
                // iphone='null', android='x'}, because null is concatenated as the text null
                // inside the quotes.
                return "AppUrlschemaBean{" +
                        "ipad='" + ipad + '\'' +
                        ", iphone='" + iphone + '\'' +
                        ", android='" + android + '\'' +
                        '}';
            }

            public String getIpad() {
                return ipad;
            }

            public void setIpad(String ipad) {
                this.ipad = ipad;
            }

            public String getIphone() {
                return iphone;
            }

            public void setIphone(String iphone) {
                this.iphone = iphone;
            }

            public String getAndroid() {
                return android;
            }

            public void setAndroid(String android) {
                this.android = android;
            }
        }

        /**
         * A single message of an entry; every field except titleKey is a String, so creationDate
         * and readStatus are stored as raw text with no parsing or format check.
         */
        public static class MessagesBean {

            @Override
            public String toString() {
                // Quotes every field except titleKey, so an unset string field shows as, for
                // example, body='null'.
                return "MessagesBean{" +
                        "body='" + body + '\'' +
                        ", msgNo='" + msgNo + '\'' +
                        ", typeName='" + typeName + '\'' +
                        ", titleKey=" + titleKey +
                        ", typeCode='" + typeCode + '\'' +
                        ", readStatus='" + readStatus + '\'' +
                        ", from='" + from + '\'' +
                        ", subject='" + subject + '\'' +
                        ", creationDate='" + creationDate + '\'' +
                        ", proxy='" + proxy + '\'' +
                        ", identification='" + identification + '\'' +
                        ", url='" + url + '\'' +
                        ", typeUrl='" + typeUrl + '\'' +
                        ", to='" + to + '\'' +
                        '}';
            }

            private String body;
            private String msgNo;
            private String typeName;
            /**
             * Typed Object, so it accepts any value; callers must cast what getTitleKey returns,
             * and toString prints it without quotes.
             */
            private Object titleKey;
            private String typeCode;
            private String readStatus;
            private String from;
            private String subject;
            private String creationDate;
            private String proxy;
            private String identification;
            private String url;
            private String typeUrl;
            private String to;

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public String getMsgNo() {
                return msgNo;
            }

            public void setMsgNo(String msgNo) {
                this.msgNo = msgNo;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public Object getTitleKey() {
                return titleKey;
            }

            public void setTitleKey(Object titleKey) {
                this.titleKey = titleKey;
            }

            public String getTypeCode() {
                return typeCode;
            }

            public void setTypeCode(String typeCode) {
                this.typeCode = typeCode;
            }

            public String getReadStatus() {
                return readStatus;
            }

            public void setReadStatus(String readStatus) {
                this.readStatus = readStatus;
            }

            public String getFrom() {
                return from;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getCreationDate() {
                return creationDate;
            }

            public void setCreationDate(String creationDate) {
                this.creationDate = creationDate;
            }

            public String getProxy() {
                return proxy;
            }

            public void setProxy(String proxy) {
                this.proxy = proxy;
            }

            public String getIdentification() {
                return identification;
            }

            public void setIdentification(String identification) {
                this.identification = identification;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTypeUrl() {
                return typeUrl;
            }

            public void setTypeUrl(String typeUrl) {
                this.typeUrl = typeUrl;
            }

            public String getTo() {
                return to;
            }

            public void setTo(String to) {
                this.to = to;
            }
        }
    }
}
