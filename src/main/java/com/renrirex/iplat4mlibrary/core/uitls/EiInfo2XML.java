/*
 * Serializes an EiInfo into an indented XML string: a root element named after the info, an
 * optional attr section, then a blocks section holding each block's attributes and rows. toXML
 * walks this structure and hands every map to getMapXML, which writes one element per key. When
 * block metadata is available, getMapXML asks setColTypeInfo to add type and codeName attributes
 * for dict and select columns. Element text and attribute values pass through escapeXML.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.util.Iterator;
import java.util.Map;

public class EiInfo2XML {
	public static final String COL_TYPE_SELECT = "select";
	public static final String COL_TYPE_DICT = "dict";

	public static String toXML(EiInfo info) {
		StringBuffer bf = new StringBuffer();
		String name = info.getName();
		// An info with no name falls back to the root tag eiinfo.
		if (name == null) {
			name = "eiinfo";
		}
		bf.append("<");
		bf.append(name);
		bf.append(">\n");
		// 处理属性
		Map mapAttr = info.getAttr();
		if (mapAttr != null) {
			bf.append("  <attr>\n");
			// Info-level attributes have no block metadata, so no column type attributes are added
			// here.
			bf.append(getMapXML("    ", mapAttr, null));
			bf.append("  </attr>\n");
		}
		// 处理Block及其Row
		bf.append("  <blocks>\n");
		Map blocks = info.getBlocks();
		Iterator itBlock = blocks.keySet().iterator();
		while (itBlock.hasNext()) {
			Object blockName = itBlock.next();
			bf.append("    ");
			bf.append("<");
			bf.append("block name='" + escapeXML(blockName));
			bf.append("'>\n");
			EiBlock block = (EiBlock) blocks.get(blockName);
			EiBlockMeta meta = block.getBlockMeta();
			Map attrs = block.getAttr();
			if(attrs !=null){
				bf.append("      <attr>\n");
				bf.append(getMapXML("        ", block.getAttr(), meta));
				bf.append("      </attr>\n");
			}
			
			// Rows are numbered by their zero-based index in the id attribute.
			int rowCount = block.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				Map map = block.getRow(i);
				bf.append("      <row id='" + i + "'>\n");
				bf.append(getMapXML("         ", map, meta));
				bf.append("      </row>\n");
			}
			bf.append("    </block>\n");
		}
		bf.append("  </blocks>\n");

		bf.append("</");
		bf.append(name);
		bf.append(">");
		return bf.toString();
	}

	private static String getMapXML(String tabs, Map mapAttr, EiBlockMeta meta) {
		StringBuffer bf = new StringBuffer();
		Iterator it = mapAttr.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object value = mapAttr.get(key);
			// Null values become empty elements rather than the text null.
			if (value == null) {
				value = "";
			}
			EiColumn colMeta = null;
			if (meta != null) {
				colMeta = meta.getMeta(key.toString());
			}
			bf.append(tabs);
			bf.append("<");
			bf.append(key);
			setColTypeInfo(bf, value, colMeta);
			bf.append(">");
			bf.append(escapeXML(value));
			bf.append("</");
			bf.append(key);
			bf.append(">\n");
		}
		return bf.toString();
	}

	private static void setColTypeInfo(StringBuffer bf, Object value,
			EiColumn colMeta) {
		if (colMeta != null) {
			String type = colMeta.getType();
			String regex = colMeta.getRegex();
			String fmt = colMeta.getFormatter();
			// Dict columns need both type and regex set; codeName comes from queryCode, which
			// returns an empty string here.
			if (type != null && regex != null && type.equals(COL_TYPE_DICT)) {
				bf.append(" type='");
				bf.append(COL_TYPE_DICT);
				bf.append("' regex='");
				bf.append(escapeXML(regex));
				bf.append("' codeName='");
				String codeName = queryCode(value, regex);
				bf.append(escapeXML(codeName));
				bf.append("'");
			} else if (type != null && regex != null && fmt != null
					&& type.equals(COL_TYPE_SELECT)) {
				// For select columns, regex lists codes and formatter lists labels at matching
				// positions. With regex "0,1", formatter "No,Yes" and value "1", the codeName is
				// Yes; a value that matches no code keeps its own text.
				String reg[] = regex.split(",");
				String fmts[] = fmt.split(",");
				String codeName = value.toString();
				for (int i = 0; i < reg.length; i++) {
					if (value.equals(reg[i])) {
						codeName = fmts[i];
						break;
					}
				}
				bf.append(" type='");
				bf.append(COL_TYPE_SELECT);
				bf.append("' codeName='");
				bf.append(escapeXML(codeName));
				bf.append("'");
			}
		}
	}

	// 转义XML特殊字符
	private static String escapeXML(Object text) {
		// Ampersand is replaced first so the entities inserted by later replacements are not
		// escaped again: "<" becomes "&lt;" rather than "&amp;lt;". A null argument is rendered as
		// the text null by String.valueOf.
		return String.valueOf(text).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}

	private static String queryCode(Object value, String regex) {
		// Yields an empty string whatever the value or regex, so dict codeName attributes are
		// always empty.
		return "";
	}
}
