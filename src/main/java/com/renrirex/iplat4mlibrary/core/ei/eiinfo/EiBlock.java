/*
 * A named block inside an EiInfo, holding column metadata, its own attributes and rows stored as
 * maps from column name to value; callers fill it with addMeta and addRow and read cells by row
 * index and column name.
 */
package com.renrirex.iplat4mlibrary.core.ei.eiinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EiInfo 中的一个命名数据块：列信息(meta)、块属性(attr)与按行存放的数据(rows，每行一个 Map)。
 */
public class EiBlock implements Serializable {

    private final String name;
    /**
     * Starts with an empty meta so addMeta works before addBlockMeta; addBlockMeta replaces it,
     * dropping any columns added earlier.
     */
    private EiBlockMeta blockMeta = new EiBlockMeta();
    private Map<String, Object> attr = new HashMap<String, Object>();
    private final List<Map> rows = new ArrayList<Map>();

    public EiBlock(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addBlockMeta(EiBlockMeta blockMeta) {
        this.blockMeta = blockMeta;
    }

    public EiBlockMeta getBlockMeta() {
        return blockMeta;
    }

    public void addMeta(EiColumn column) {
        blockMeta.addMeta(column);
    }

    public void addRow(Map row) {
        rows.add(row);
    }

    public int getRowCount() {
        return rows.size();
    }

    public Map getRow(int index) {
        return rows.get(index);
    }

    /**
     * A bad row index throws IndexOutOfBoundsException; a missing column gives null.
     */
    public Object getCell(int row, String column) {
        return rows.get(row).get(column);
    }

    public String getCellStr(int row, String column) {
        Object cell = getCell(row, column);
        // A null or absent cell reads as an empty string.
        return cell == null ? "" : cell.toString();
    }

    public Map getAttr() {
        return attr;
    }

    @Override
    public String toString() {
        return "EiBlock{name=" + name + ", rows=" + rows + "}";
    }
}
