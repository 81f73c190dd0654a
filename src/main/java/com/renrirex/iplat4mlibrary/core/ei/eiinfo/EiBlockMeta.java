/*
 * Column descriptions of a block keyed by column name, kept in insertion order so the JSON column
 * list follows the order of addition.
 */
package com.renrirex.iplat4mlibrary.core.ei.eiinfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据块的列信息：按列名存放的 EiColumn。
 */
public class EiBlockMeta implements Serializable {

    private String desc = "";
    private final Map<String, EiColumn> metas = new LinkedHashMap<String, EiColumn>();

    public EiBlockMeta() {
    }

    public void addMeta(EiColumn column) {
        // Adding a column whose name already exists replaces the old one but keeps the old entry's
        // place in the order.
        metas.put(column.getName(), column);
    }

    public EiColumn getMeta(String name) {
        return metas.get(name);
    }

    public Map getMetas() {
        return metas;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
