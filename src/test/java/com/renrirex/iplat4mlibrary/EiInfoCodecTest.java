/*
 * Builds an EiInfo by hand, encodes it with EiInfo2Json, parses it back with Json2EiInfo, and
 * checks that every part survives. The parts checked are the name, the negative status with its
 * message, a plain attribute, and a block with column metadata and two rows. It then checks that
 * text which is not EiInfo JSON parses to null instead of failing.
 */
package com.renrirex.iplat4mlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mlibrary.core.utils.json.Json2EiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The EiInfo model and its JSON/XML codecs. */
@RunWith(RobolectricTestRunner.class)
public class EiInfoCodecTest {

    @Test
    public void jsonRoundTripKeepsAttrsStatusBlocksColumnsAndRows() {
        // Status -5 with a message is the shape the login tests expect for a wrong password, so
        // the round trip covers an error reply as well as data.
        EiInfo info = new EiInfo();
        info.setName("Metadata");
        info.setStatus(-5);
        info.setMsg("密码错误");
        info.set("serviceName", "MA0000");
        EiBlockMeta meta = new EiBlockMeta();
        EiColumn code = new EiColumn("appCode");
        // Column positions 0 and 1 are set explicitly. The appName position is asserted after the
        // round trip to show that the metadata order is kept.
        code.setPos(0);
        meta.addMeta(code);
        EiColumn name = new EiColumn("appName");
        name.setPos(1);
        meta.addMeta(name);
        EiBlock block = info.addBlock("result");
        block.addBlockMeta(meta);
        // Each row is a map keyed by column name. The two rows end up at indexes 0 and 1 in
        // insertion order.
        for (String[] r : new String[][]{{"a.b", "甲"}, {"c.d", "乙"}}) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("appCode", r[0]);
            row.put("appName", r[1]);
            block.addRow(row);
        }

        EiInfo back = Json2EiInfo.parse(EiInfo2Json.toJsonString(info));

        assertEquals("Metadata", back.getName());
        assertEquals(-5, back.getStatus());
        assertEquals("密码错误", back.getMsg());
        assertEquals("MA0000", back.getString("serviceName"));
        EiBlock result = back.getBlock("result");
        assertEquals(2, result.getRowCount());
        // Row index 1 is the second row added, so the cells read "c.d" and its matching name.
        assertEquals("c.d", result.getCell(1, "appCode"));
        assertEquals("乙", result.getCellStr(1, "appName"));
        assertEquals(1, result.getBlockMeta().getMeta("appName").getPos());
        // The XML output is only required to contain the block name, which shows the block reaches
        // the XML encoder.
        assertTrue(EiInfo2XML.toXML(back).contains("result"));
    }

    @Test
    public void textThatIsNotEiInfoJsonParsesToNull() {
        // An HTML error page and an empty string both give null, so callers must null-check the
        // result instead of catching an exception.
        assertNull(Json2EiInfo.parse("<html>502 Bad Gateway</html>"));
        assertNull(Json2EiInfo.parse(""));
    }
}
