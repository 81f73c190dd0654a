/*
 * Rebuilds an EiInfo from the JSON layout EiInfo2Json writes: top-level fields, attributes, then
 * each named block with its attributes, optional column meta and rows. Missing optional parts fall
 * back to empty text, zero or empty maps. A block or column entry that is not an object, or a
 * column without a name, makes the whole parse return null.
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 文本 -> EiInfo，格式见 EiInfo2Json。
 */
public class Json2EiInfo {

    /**
     * @return 解析出的 EiInfo；text 为空或不是 EiInfo JSON 时为 null
     */
    public static EiInfo parse(String text) {
        // Null text returns null before parsing; malformed JSON also returns null because the
        // JSONException is caught.
        if (text == null) {
            return null;
        }
        try {
            return parse(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    private static EiInfo parse(JSONObject json) throws JSONException {
        EiInfo info = new EiInfo();
        // optString returns an empty string for a missing key, so absent fields become "" rather
        // than null.
        info.setName(json.optString(EiInfoConstants.EIINFO_NAME));
        // optInt coerces numeric strings, so "1" reads as status 1; a missing or non-numeric
        // status is 0.
        info.setStatus(json.optInt(EiInfoConstants.EIINFO_STATUS));
        info.setMsg(json.optString(EiInfoConstants.EIINFO_MESSAGE));
        info.setDetailMsg(json.optString(EiInfoConstants.EIINFO_DETAIL_MESSAGE));
        info.setMsgKey(json.optString(EiInfoConstants.EIINFO_MESSAGE_KEY));
        info.setDescName(json.optString(EiInfoConstants.EIINFO_DESC_NAME));
        // The message goes through setMsg and the attributes through getAttr().putAll, so an
        // attribute named msg does not overwrite the message field here.
        info.getAttr().putAll(toMap(json.optJSONObject(EiInfoConstants.ATTRIBUTES)));
        JSONObject blocks = json.optJSONObject(EiInfoConstants.EIINFO_BLOCKS);
        if (blocks != null) {
            Iterator<String> names = blocks.keys();
            while (names.hasNext()) {
                String name = names.next();
                // getJSONObject throws when a block value is not an object, which fails the whole
                // parse.
                info.addBlock(toBlock(name, blocks.getJSONObject(name)));
            }
        }
        return info;
    }

    private static EiBlock toBlock(String name, JSONObject json) throws JSONException {
        EiBlock block = new EiBlock(name);
        block.getAttr().putAll(toMap(json.optJSONObject(EiInfoConstants.ATTRIBUTES)));
        JSONObject metaJson = json.optJSONObject(EiInfoConstants.BLOCK_META);
        if (metaJson != null) {
            EiBlockMeta meta = new EiBlockMeta();
            meta.setDesc(metaJson.optString(EiInfoConstants.BLOCK_META_DESC));
            JSONArray columns = metaJson.optJSONArray(EiInfoConstants.BLOCK_META_COLUMNLIST);
            for (int i = 0; columns != null && i < columns.length(); i++) {
                JSONObject colJson = columns.getJSONObject(i);
                // getString throws when a column has no name, failing the parse; every other
                // column field is optional.
                EiColumn column = new EiColumn(colJson.getString(EiInfoConstants.COLUMN_NAME));
                // A missing pos falls back to the column's list index, so the third entry gets
                // position 2.
                column.setPos(colJson.optInt(EiInfoConstants.COLUMN_POS, i));
                column.setDescName(colJson.optString(EiInfoConstants.COLUMN_DESC_NAME));
                column.setType(colJson.optString(EiInfoConstants.COLUMN_TYPE));
                column.setRegex(colJson.optString(EiInfoConstants.COLUMN_REGEX));
                column.setFormatter(colJson.optString(EiInfoConstants.COLUMN_FORMATTER));
                meta.addMeta(column);
            }
            // Without a meta object the block keeps the empty meta it was constructed with.
            block.addBlockMeta(meta);
        }
        JSONArray rows = json.optJSONArray(EiInfoConstants.BLOCK_DATA);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            block.addRow(toMap(rows.getJSONObject(i)));
        }
        return block;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // JSON null becomes Java null; nested objects and arrays stay as JSONObject and
                // JSONArray values.
                map.put(key, value == JSONObject.NULL ? null : value);
            }
        }
        return map;
    }
}
