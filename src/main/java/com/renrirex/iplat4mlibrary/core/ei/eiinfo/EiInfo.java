/*
 * Request and response container: top-level attributes, named data blocks kept in insertion order,
 * and status, message and name fields. Attributes are read as raw values, strings or ints; set
 * keeps the "msg" attribute and the message field in step, and addRow creates a block on first
 * use. EiInfo2Json and Json2EiInfo convert the whole structure to and from JSON.
 */
package com.renrirex.iplat4mlibrary.core.ei.eiinfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求与应答的数据容器：属性(attr)、命名的数据块(blocks)以及状态、消息和名称。
 */
public class EiInfo implements Serializable {

    private String name = "";
    private String descName = "";
    private int status;
    private String msg = "";
    private String msgKey = "";
    private String detailMsg = "";
    private final Map<String, Object> attr = new HashMap<String, Object>();
    private final Map<String, EiBlock> blocks = new LinkedHashMap<String, EiBlock>();

    public EiInfo() {
    }

    /** 属性 "msg" 同时是本 EiInfo 的消息(getMsg)。 */
    public void set(String key, Object value) {
        attr.put(key, value);
        if ("msg".equals(key)) {
            // Only set keeps the two in step: setMsg changes the field without touching the
            // attribute, so getMsg and get("msg") can differ.
            msg = value == null ? null : value.toString();
        }
    }

    public Object get(String key) {
        return attr.get(key);
    }

    public String getString(String key) {
        Object value = attr.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = attr.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Numbers are narrowed by intValue, so 3.9 gives 3; other values are trimmed and parsed,
        // so " 42 " gives 42 and "4.2" throws NumberFormatException; a missing key gives 0.
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    public void setDetailMsg(String detailMsg) {
        this.detailMsg = detailMsg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescName() {
        return descName;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    /**
     * Returns the live map; writes to it bypass the "msg" handling in set.
     */
    public Map getAttr() {
        return attr;
    }

    public EiBlock getBlock(String name) {
        return blocks.get(name);
    }

    public EiBlock addBlock(String name) {
        return addBlock(new EiBlock(name));
    }

    public EiBlock addBlock(EiBlock block) {
        // A block with the same name replaces the earlier one, which keeps its original place in
        // the order.
        blocks.put(block.getName(), block);
        return block;
    }

    public Map getBlocks() {
        return blocks;
    }

    /** 在名为 blockName 的数据块中加一行，没有该块时新建。 */
    public void addRow(String blockName, Map row) {
        EiBlock block = getBlock(blockName);
        if (block == null) {
            // The first addRow("result", row) creates block "result" holding one row; later calls
            // append to that block.
            block = addBlock(blockName);
        }
        block.addRow(row);
    }

    @Override
    public String toString() {
        return "EiInfo{name=" + name + ", status=" + status + ", msg=" + msg + ", attr=" + attr
                + ", blocks=" + blocks + "}";
    }
}
