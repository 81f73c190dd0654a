/*
 * Adapts EiInfo to the agent contract used by EiHttpAgent: JSON text on the wire through
 * EiInfo2Json and Json2EiInfo, XML for logging, and attribute access delegated to the EiInfo.
 * Compression defaults to "gzip" and encryption to "encryption". Each is turned off, returning
 * null, only when its attribute equals "false" ignoring case.
 */
package com.renrirex.iplat4mlibrary.core.ei.agent;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mlibrary.core.utils.json.Json2EiInfo;

/**
 * eiinfo适配器
 */
public class EiInfoEiServiceAgent extends AbstractEiServiceAgent<EiInfo> {

	@Override
	public EiInfo constructErrorInfo() {
		EiInfo errorInfo = new EiInfo();
		// Status -1 marks the info as a failed call.
		errorInfo.setStatus(-1);
		return errorInfo;
	}

	@Override
	public String isReturnBytes(EiInfo info) {
		String returnBytes = Boolean.toString(false);
		if (info.getAttr().containsKey("returnbytes")) {
			// The value is cast, so a non-String returnbytes attribute throws ClassCastException.
			returnBytes = (String) info.get("returnbytes");
		}
		return returnBytes;
	}

	@Override
	public void set(EiInfo info, String p, Object v) {
		info.set(p, v);
	}

	@Override
	public Object get(EiInfo info, String p) {
		return info.get(p);
	}

	@Override
	public EiInfo parseString2Info(String tinfo) {
		return Json2EiInfo.parse(tinfo);
	}

	@Override
	public String info2String(EiInfo info) {
		String temp = EiInfo2Json.toJsonString(info);
		return temp;
	}

	@Override
	public String info2LogString(EiInfo info) {
		String temp = EiInfo2XML.toXML(info);
		return temp;
	}

	/**
	 * 是否设置压缩方式
	 * null:不压缩 其他：压缩方式
	 */
	@Override
	public String isCompressdata(EiInfo info) {
        if (info.getAttr().containsKey("parameter_compressdata")) {
			String iscompress = (String) info.get("parameter_compressdata");
			// Any other value, such as "true" or "no", still yields "gzip", and a null value
			// stored under the key throws here.
			if (iscompress.equalsIgnoreCase(Boolean.toString(false))) {
				return null;
			}
		} 
		return "gzip";
	}


	@Override
	public String isEncryptdata(EiInfo info) {
		//默认加密
        if (info.getAttr().containsKey("parameter_encryptdata")) {
			String isencrypt = (String) info.get("parameter_encryptdata");
			//如果是给定是false的话，不加密。
			if (isencrypt.equalsIgnoreCase(Boolean.toString(false))) {
				return null;
			}
		}
		return "encryption";
	}

	@Override
	public EiInfo constructInfo() {
		return new EiInfo();
	}
	
	@Override
	public String isSetDataType(EiInfo info){
		// Always null, so doPost never adds a datatype field for EiInfo requests.
		return null;
	}


}
