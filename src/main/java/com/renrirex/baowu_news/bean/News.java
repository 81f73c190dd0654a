/*
 * Holds one news-list row that the caller builds from reply data. Values are set only in the
 * constructors and read back through getters, so a row does not change after it is made. The
 * shorter constructor is for rows with one picture. It fills the second and third picture
 * addresses with empty strings, so getIcon2 and getIcon3 then return empty strings rather than
 * null.
 */
package com.renrirex.baowu_news.bean;

/**
 * One row of the news list. newsType picks the row style: 0 text, 1 picture beside the text,
 * 2 large picture, 3 three pictures, 4 video (large picture with a play badge).
 */
public class News {

    /**
     * Only 0 to 4 have a row style; nothing here checks the value.
     */
    private int newsType;
    private String title;
    private String icon;
    private String icon2;
    private String icon3;
    private String biaoqian;
    private String shijian;
    private String id;
    private String biaoqianID;
    private String biaoqian2;
    private String biaoqianID2;
    private String linurl;

    /**
     * Suits the styles that show at most one picture (0, 1, 2 and 4); style 3 needs the longer
     * constructor so that all three addresses are passed.
     */
    public News(int newsType, String title, String icon, String biaoqian, String shijian, String id,
                String biaoqianID, String biaoqian2, String biaoqianID2, String linurl) {
        this(newsType, title, icon, "", "", biaoqian, shijian, id, biaoqianID, biaoqian2, biaoqianID2, linurl);
    }

    public News(int newsType, String title, String icon, String icon2, String icon3, String biaoqian,
                String shijian, String id, String biaoqianID, String biaoqian2, String biaoqianID2, String linurl) {
        this.newsType = newsType;
        this.title = title;
        this.icon = icon;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.biaoqian = biaoqian;
        this.shijian = shijian;
        this.id = id;
        this.biaoqianID = biaoqianID;
        this.biaoqian2 = biaoqian2;
        this.biaoqianID2 = biaoqianID2;
        this.linurl = linurl;
    }

    public int getNewsType() {
        return newsType;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public String getIcon3() {
        return icon3;
    }

    public String getBiaoqian() {
        return biaoqian;
    }

    public String getBiaoqian2() {
        return biaoqian2;
    }

    public String getShijian() {
        return shijian;
    }

    public String getBiaoqianID() {
        return biaoqianID;
    }

    public String getBiaoqianID2() {
        return biaoqianID2;
    }

    public String getLinurl() {
        return linurl;
    }

    public String getId() {
        return id;
    }
}
