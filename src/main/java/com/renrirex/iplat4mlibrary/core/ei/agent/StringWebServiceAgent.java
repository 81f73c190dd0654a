package com.renrirex.iplat4mlibrary.core.ei.agent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String 适配器：请求是 JSON 文本 {"attr":{..},"data":{..}}，应答原样交给回调（回调参数为 String）。
 * 字符串不可变，set 不改动请求。
 */
public class StringWebServiceAgent extends AbstractEiServiceAgent<String> {

	@Override
	void set(String info, String key, Object value) {
	}

	@Override
	String info2String(String info) {
		return info;
	}

	@Override
	String parseString2Info(String infoString) {
		return infoString;
	}

	@Override
	String constructErrorInfo() {
		return envelope(-1);
	}

	@Override
	String constructInfo() {
		return envelope(0);
	}

	private String envelope(int status) {
		JSONObject object = new JSONObject();
		try {
			object.put("attr", new JSONObject());
			object.put("data", new JSONObject());
			object.put("status", status);
			object.put("name", "");
			object.put("descName", "");
			object.put("msg", "");
			object.put("msgKey", "");
			object.put("detailMsg", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	Object get(String info, String key) {
		try {
			JSONObject attr = new JSONObject(info).optJSONObject("attr");
			return attr == null ? null : attr.optString(key, null);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	String isReturnBytes(String info) {
		Object returnBytes = get(info, "returnbytes");
		return returnBytes != null ? returnBytes.toString() : Boolean.toString(false);
	}

	@Override
	String isEncryptdata(String info) {
		Object encrypt = get(info, "parameter_encryptdata");
		if (encrypt != null && encrypt.toString().equalsIgnoreCase(Boolean.toString(false))) {
			return null;
		}
		return "encryption";
	}

	@Override
	String isCompressdata(String info) {
		Object compress = get(info, "parameter_compressdata");
		if (compress != null && compress.toString().equalsIgnoreCase(Boolean.toString(false))) {
			return null;
		}
		return "gzip";
	}

	@Override
	String isSetDataType(String info) {
		Object datatype = get(info, "datatype");
		return datatype != null ? datatype.toString() : null;
	}

	@Override
	String info2LogString(String info) {
		return info;
	}
}
