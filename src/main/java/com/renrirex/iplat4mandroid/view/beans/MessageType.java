package com.renrirex.iplat4mandroid.view.beans;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public class MessageType implements Serializable {
    /**
     * One of three icon sources kept side by side with drawable and iconPathUrl; the bean never
     * converts between them.
     */
    private Bitmap iconPicBitMap;
    /**
     * An int count starting at 0, kept separate from strCount; setting one does not update the
     * other.
     */
    private int mtCount = 0;
    private String mcMessageType;
    private String mcMessageTypeName;
    private String detailRequestUrl;
    private String submitUrl;
    /**
     * isSubmit, needInputText and istypesum are strings, not booleans, so callers compare them by
     * string value.
     */
    private String isSubmit;
    private String needInputText;
    /**
     * Stays null until set; no empty list is created.
     */
    private List<SubmitRules> lsSubmitRules;
    private String appCName;
    private String appCode;
    private String htmlPath;
    private String iconPathUrl;
    private String strCount;
    private String istypesum;
    private ZXPTMsg.DataBean.AppUrlschemaBean appUrlschema;
    private Drawable drawable;

    /**
     * Defaults to remind, and because setTodoType ignores null, the default survives a missing
     * value.
     */
    private String todoType = "remind";

    //颜色
    private String typeColor = "#909090";

    public ZXPTMsg.DataBean.AppUrlschemaBean getAppUrlschema() {
        return appUrlschema;
    }

    public void setAppUrlschema(ZXPTMsg.DataBean.AppUrlschemaBean appUrlschema) {
        this.appUrlschema = appUrlschema;
    }

    public String getMcMessageType() {
        return mcMessageType;
    }

    public void setMcMessageType(String mcMessageType) {
        this.mcMessageType = mcMessageType;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    /**
     * Returns #909090 unless a color was set; unlike setTodoType, setTypeColor stores null as
     * given.
     */
    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    public String getMcMessageTypeName() {
        return mcMessageTypeName;
    }

    public void setMcMessageTypeName(String mcMessageTypeName) {
        this.mcMessageTypeName = mcMessageTypeName;
    }

    public String getDetailRequestUrl() {
        return detailRequestUrl;
    }

    public void setDetailRequestUrl(String detailRequestUrl) {
        this.detailRequestUrl = detailRequestUrl;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        this.submitUrl = submitUrl;
    }

    public String getNeedInputText() {
        return needInputText;
    }

    public void setNeedInputText(String needInputText) {
        this.needInputText = needInputText;
    }

    public List<SubmitRules> getLsSubmitRules() {
        return lsSubmitRules;
    }

    public void setLsSubmitRules(List<SubmitRules> lsSubmitRules) {
        this.lsSubmitRules = lsSubmitRules;
    }

    public int getMtCount() {
        return mtCount;
    }

    /**
     * No range check; any int, including a negative one, is stored.
     */
    public void setMtCount(int mtCount) {
        this.mtCount = mtCount;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getIconPathUrl() {
        return iconPathUrl;
    }

    public void setIconPathUrl(String iconPathUrl) {
        this.iconPathUrl = iconPathUrl;
    }

    public Bitmap getIconPicBitMap() {
        return iconPicBitMap;
    }

    public void setIconPicBitMap(Bitmap iconPicBitMap) {
        this.iconPicBitMap = iconPicBitMap;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getAppCName() {
        return appCName;
    }

    public void setAppCName(String appCName) {
        this.appCName = appCName;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getStrCount() {
        return strCount;
    }

    public void setStrCount(String strCount) {
        this.strCount = strCount;
    }

    public String getIstypesum() {
        return istypesum;
    }

    public void setIstypesum(String istypesum) {
        this.istypesum = istypesum;
    }

    public String getTodoType() {
        return todoType;
    }

    public void setTodoType(String todoType) {
        // Example: on a new instance, setTodoType(null) keeps remind; after setTodoType("x"), a
        // later setTodoType(null) keeps x.
        if (todoType == null) {
            return;
        }
        this.todoType = todoType;
    }
}
