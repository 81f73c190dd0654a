package com.velnevik.icolleague.adapter;

/**
 * 列表/翻页适配器的条目操作回调
 */
public interface AdapterOnItemOperate {

    /**
     * 条目被长按（或点击）
     *
     * @param content 条目内容，如图片地址
     * @param value   附加值
     */
    void onItemClick(String content, Object... value);

    /**
     * 对某个位置的条目操作
     */
    void onItemOperate(int position);
}
