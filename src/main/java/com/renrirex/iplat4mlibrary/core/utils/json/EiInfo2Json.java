/*
 * Turns an EiInfo into a JSON object or text: top-level fields and attributes first, then one
 * object per block with its attributes, a meta object holding the description and the column list,
 * and a rows array. Maps become JSON objects whose keys go through String.valueOf, and null values
 * are written as JSONObject.NULL so the key still appears. Json2EiInfo reads the same layout back.
 */
package com.renrirex.iplat4mlibrary.core.utils.json;

import com.renrirex.iplat4mlibrary.core.constant.EiInfoConstants;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * EiInfo -> JSON 文本（请求报文、本地缓存与日志）：
 * {name,status,msg,detailMsg,msgKey,descName,attr{},blocks{名称:{attr{},meta{desc,columns[]},rows[{列名:值}]}}}
 */
public class EiInfo2Json {

    public static String toJsonString(EiInfo info) {
        return toJsonObject(info).toString();
    }

    public static JSONObject toJsonObject(EiInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put(EiInfoConstants.EIINFO_NAME, info.getName());
            json.put(EiInfoConstants.EIINFO_STATUS, info.getStatus());
            json.put(EiInfoConstants.EIINFO_MESSAGE, info.getMsg());
            json.put(EiInfoConstants.EIINFO_DETAIL_MESSAGE, info.getDetailMsg());
            json.put(EiInfoConstants.EIINFO_MESSAGE_KEY, info.getMsgKey());
            json.put(EiInfoConstants.EIINFO_DESC_NAME, info.getDescName());
            json.put(EiInfoConstants.ATTRIBUTES, toJson(info.getAttr()));
            JSONObject blocks = new JSONObject();
            for (Object name : info.getBlocks().keySet()) {
                // Blocks are written keyed by their name, so each block name appears once.
                blocks.put(name.toString(), toJson(info.getBlock(name.toString())));
            }
            json.put(EiInfoConstants.EIINFO_BLOCKS, blocks);
        } catch (JSONException e) {
            // A JSONException, such as one from a NaN or infinite Double in a map, is rethrown
            // unchecked as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static JSONObject toJson(EiBlock block) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(EiInfoConstants.ATTRIBUTES, toJson(block.getAttr()));
        EiBlockMeta meta = block.getBlockMeta();
        JSONObject metaJson = new JSONObject();
        metaJson.put(EiInfoConstants.BLOCK_META_DESC, meta.getDesc());
        JSONArray columns = new JSONArray();
        for (Object column : meta.getMetas().values()) {
            // getMetas returns a raw Map, so each value is cast back to EiColumn.
            EiColumn col = (EiColumn) column;
            JSONObject colJson = new JSONObject();
            colJson.put(EiInfoConstants.COLUMN_POS, col.getPos());
            colJson.put(EiInfoConstants.COLUMN_NAME, col.getName());
            colJson.put(EiInfoConstants.COLUMN_DESC_NAME, col.getDescName());
            colJson.put(EiInfoConstants.COLUMN_TYPE, col.getType());
            colJson.put(EiInfoConstants.COLUMN_REGEX, col.getRegex());
            colJson.put(EiInfoConstants.COLUMN_FORMATTER, col.getFormatter());
            columns.put(colJson);
        }
        metaJson.put(EiInfoConstants.BLOCK_META_COLUMNLIST, columns);
        json.put(EiInfoConstants.BLOCK_META, metaJson);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < block.getRowCount(); i++) {
            // Each row map becomes one object; the row {id=1, note=null} is written as
            // {"id":1,"note":null}.
            rows.put(toJson(block.getRow(i)));
        }
        json.put(EiInfoConstants.BLOCK_DATA, rows);
        return json;
    }

    private static JSONObject toJson(Map map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                json.put(String.valueOf(key), value == null ? JSONObject.NULL : value);
            }
        }
        return json;
    }
}
