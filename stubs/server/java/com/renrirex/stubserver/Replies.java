package com.renrirex.stubserver;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Builders of the replies services give back. */
public final class Replies {
    private Replies() {
    }

    /** An EiInfo with status 1 (IPlat4MServiceStatus.SUCCESS) and the message. */
    public static EiInfo ok(String msg) {
        return status(IPlat4MServiceStatus.SUCCESS, msg);
    }

    /** An EiInfo with the status and message (use the negative codes of IPlat4MServiceStatus). */
    public static EiInfo status(int status, String msg) {
        EiInfo info = new EiInfo();
        info.setStatus(status);
        info.setMsg(msg);
        return info;
    }

    /** The refusal of a request without a valid token: -3 (TIMEOUT) when it expired, else -6. */
    public static EiInfo refused(Call call) {
        return refused(Sessions.check(call.store(), call.token(), null));
    }

    /** The refusal for a failed token check (Sessions.check): -3 (TIMEOUT) when it expired, else -6. */
    public static EiInfo refused(int checkStatus) {
        return checkStatus == IPlat4MServiceStatus.TIMEOUT
                ? status(IPlat4MServiceStatus.TIMEOUT, "登录已超时，请重新登录")
                : status(IPlat4MServiceStatus.UNAUTHENTIFICATION, "用户未登录或登录已失效，请重新登录");
    }

    /**
     * Adds a block of rows to the reply. Each row carries the given columns (all columns of the rows
     * when none are given), values as text; absent columns are left out of the row.
     */
    public static EiBlock block(EiInfo info, String name, List<Map<String, Object>> rows,
                                String... columns) {
        Set<String> names = new LinkedHashSet<String>();
        if (columns.length > 0) {
            for (String column : columns) {
                names.add(column);
            }
        } else {
            for (Map<String, Object> row : rows) {
                names.addAll(row.keySet());
            }
        }
        EiBlockMeta meta = new EiBlockMeta();
        int pos = 0;
        for (String column : names) {
            EiColumn col = new EiColumn(column);
            col.setPos(pos++);
            meta.addMeta(col);
        }
        EiBlock block = new EiBlock(name);
        block.addBlockMeta(meta);
        for (Map<String, Object> row : rows) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            for (String column : names) {
                if (row.containsKey(column)) {
                    Object value = row.get(column);
                    out.put(column, value == null ? null : String.valueOf(value));
                }
            }
            block.addRow(out);
        }
        info.addBlock(block);
        return block;
    }

    /** The rows of a request block (e.g. "inqu_status"), empty when the block is absent. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(EiInfo info, String blockName) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        EiBlock block = info == null ? null : info.getBlock(blockName);
        for (int i = 0; block != null && i < block.getRowCount(); i++) {
            rows.add(block.getRow(i));
        }
        return rows;
    }

    /**
     * The JSON envelope the JSONObject and String agents read:
     * {"attr":{"msg":msg},"data":{},"status":status,"name":"","descName":"","msg":msg,...}.
     */
    public static JSONObject envelope(int status, String msg) {
        JSONObject json = new JSONObject();
        try {
            JSONObject attr = new JSONObject();
            attr.put("msg", msg);
            json.put("attr", attr);
            json.put("data", new JSONObject());
            json.put("status", status);
            json.put("name", "");
            json.put("descName", "");
            json.put("msg", msg);
            json.put("msgKey", "");
            json.put("detailMsg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
