/*
 * Adapts org.json JSONObject to the agent contract: an info is an envelope with attr, data,
 * status, name and message fields, and every parameter read or written through get and set lives
 * in the nested attr object. Compression and encryption default to "gzip" and "encryption" unless
 * the attribute is "false" ignoring case. Datatype and returnbytes pass through as given, the text
 * form is toString, and a parse failure returns null.
 */
package com.renrirex.iplat4mlibrary.core.ei.agent;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONWebServiceAgent extends AbstractEiServiceAgent<JSONObject> {
	@Override
	JSONObject constructInfo() {
		JSONObject object = new JSONObject();
		try {
			object.put("attr", new JSONObject());
			object.put("data", new JSONObject());
			// Status 0 is the normal state; constructErrorInfo changes it to -1.
			object.put("status", 0);
			object.put("name", "");
			object.put("descName", "");
			object.put("msg", "");
			object.put("msgKey", "");
			object.put("detailMsg", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public JSONObject constructErrorInfo() {
		JSONObject info = constructInfo();
		try {
			info.put("status", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	//默认加密
	@Override
	public String isEncryptdata(JSONObject info) {
		String iscompress = (String) get(info, "parameter_encryptdata");
		// A missing attribute gives null from get, which the null check treats as the default.
		if (iscompress != null && iscompress.equalsIgnoreCase(Boolean.toString(false))) {
			return null;
		}
		return "encryption";
	}

	@Override
	public String isSetDataType(JSONObject info) {
		return get(info, "datatype")!=null ? (String) get(info, "datatype") : null;
	}

	//默认压缩
	@Override
	public String isCompressdata(JSONObject info) {
		String iscompress = (String) get(info, "parameter_compressdata");
		if (iscompress != null && iscompress.equalsIgnoreCase(Boolean.toString(false))) {
			return null;
		}
		return "gzip";
	}

	@Override
	public String isReturnBytes(JSONObject info) {
		String returnBytes = Boolean.toString(false);
		return get(info, "returnbytes") != null ? (String) get(info, "returnbytes") : returnBytes;
	}

	@Override
	public void set(JSONObject info, String p, Object v) {
		try {
			// Recreates attr when it is absent or JSON null, so the put below always has a
			// container to write into.
			if (info.isNull("attr")) {
				info.put("attr", new JSONObject());
			}
			info.getJSONObject("attr").put(p, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object get(JSONObject info, String p) {
		try {
			// optString with a null fallback returns null for a missing key and converts present
			// values to strings. An info without an attr object throws JSONException, which yields
			// null.
			return info.getJSONObject("attr").optString(p, null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public JSONObject parseString2Info(String tinfo) {
		try {
			return new JSONObject(tinfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String info2String(JSONObject info) {
		String temp = info.toString();
		return temp;
	}

	@Override
	public String info2LogString(JSONObject info) {
		String temp = info2String(info);
		return temp;
	}

}
