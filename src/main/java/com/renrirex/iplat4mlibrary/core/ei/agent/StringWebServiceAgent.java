/*
 * Adapts plain JSON text as a request type: the text passes through unchanged for sending, logging
 * and parsing, while the returnbytes, encryption, compression and datatype flags are read from its
 * "attr" object; the empty and error messages are borrowed from the JSONObject adapter and turned
 * into text.
 */
package com.renrirex.iplat4mlibrary.core.ei.agent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String 适配器：请求是 JSON 文本 {"attr":{..},"data":{..}}，应答原样交给回调（回调参数为 String）。
 * 字符串不可变，set 不改动请求。
 */
public class StringWebServiceAgent extends AbstractEiServiceAgent<String> {
	/** 应答信封与 JSONObject 适配器的相同 */
	private static final JSONWebServiceAgent ENVELOPE = new JSONWebServiceAgent();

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
		return ENVELOPE.constructErrorInfo().toString();
	}

	@Override
	String constructInfo() {
		return ENVELOPE.constructInfo().toString();
	}

	@Override
	Object get(String info, String key) {
		try {
			// Parses the whole text on each call; unparseable text, a missing attr object or a
			// missing key all give null.
			JSONObject attr = new JSONObject(info).optJSONObject("attr");
			return attr == null ? null : attr.optString(key, null);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	String isReturnBytes(String info) {
		Object returnBytes = get(info, "returnbytes");
		// A missing returnbytes flag yields the string "false".
		return returnBytes != null ? returnBytes.toString() : Boolean.toString(false);
	}

	@Override
	String isEncryptdata(String info) {
		// Encryption is on unless the flag is explicitly false in any case: a missing flag or "no"
		// still returns "encryption".
		return isFalse(info, "parameter_encryptdata") ? null : "encryption";
	}

	@Override
	String isCompressdata(String info) {
		return isFalse(info, "parameter_compressdata") ? null : "gzip";
	}

	/**
	 * True only for a present value equal to false ignoring case, e.g. "FALSE"; null, "0" or "no"
	 * count as not false.
	 */
	private boolean isFalse(String info, String key) {
		Object value = get(info, key);
		return value != null && value.toString().equalsIgnoreCase(Boolean.toString(false));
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
