/*
 * Plain holder for one page: its element list starts empty, not null, while the background and
 * custom fragment start null.
 */
package com.renrirex.iplat4mandroid.util.enity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 *页面数据实体
 */

public class SinglePage {

    public List<SingleElement> mElementsList = new ArrayList<>(); // 每一页包含的元素
    public Drawable mBackground; // 背景,可能是图片或颜色
    public Fragment mCustomFragment; //自定义fragment
}
