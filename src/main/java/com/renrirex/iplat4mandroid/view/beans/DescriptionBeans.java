/*
 * Read-only values of one feed item. With no setters, they arrive only by reflection, such as from
 * a JSON mapper. The counts are strings, so nothing here does arithmetic on them.
 */
package com.renrirex.iplat4mandroid.view.beans;

/**
 * 学习动态：配图、内容、日期、时间、点赞数、评论数
 */
public class DescriptionBeans {
    private String imageUrl;
    private String content;
    private String day;
    private String time;
    private String likeCount;
    private String commentCount;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }
}
