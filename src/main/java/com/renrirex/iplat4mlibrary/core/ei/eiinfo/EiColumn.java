/*
 * Serialisable description of one block column; only the name is fixed at construction, and the
 * other fields default to empty text, or 0 for the position.
 */
package com.renrirex.iplat4mlibrary.core.ei.eiinfo;

import java.io.Serializable;

/**
 * 一列的描述：名称、位置、类型、校验正则与格式。
 */
public class EiColumn implements Serializable {

    /**
     * The name is the key under which EiBlockMeta stores this column and under which row maps hold
     * its values.
     */
    private final String name;
    /**
     * Defaults to 0; Json2EiInfo fills it from the JSON or from the column's index in the list.
     */
    private int pos;
    private String descName = "";
    private String type = "";
    private String regex = "";
    private String formatter = "";

    public EiColumn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getDescName() {
        return descName;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getFormatter() {
        return formatter;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }
}
