/*
 * Tests GzipUtil round trips for bytes and strings, including the null and empty cases, and
 * LogUtil's file logging. With the switch open, each level writes to its own folder under the
 * configured path, one file per day. Each line starts with a bracketed time to the millisecond.
 * With the switch closed, nothing is written. TemporaryFolder gives each test its own directory.
 */
package com.velnevik.icolleague.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnevik.icolleague.utils.log.LogConfig;
import com.velnevik.icolleague.utils.log.LogLevel;
import com.velnevik.icolleague.utils.log.LogSwitch;
import com.velnevik.icolleague.utils.log.LogUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

/** Gzip round trips; the level-filtered log writes one dated file per level under the LogConfig path. */
@RunWith(RobolectricTestRunner.class)
public class EmmUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gzipRoundTrips() throws Exception {
        byte[] text = "i come from china 压缩之后的字符串大小".getBytes(StandardCharsets.UTF_8);
        byte[] packed = GzipUtil.compress(text);
        // 0x1f and 0x8b are the gzip magic bytes, so compress emits a full gzip stream and not raw
        // deflate.
        assertEquals(0x1f, packed[0] & 0xff);
        assertEquals(0x8b, packed[1] & 0xff);
        assertArrayEquals(text, GzipUtil.uncompress(packed));

        String json = "{\"user\":\"admin\",\"list\":[1,2,3,4,5,6,7,8,9,10]}";
        assertEquals(json, GzipUtil.uncompress(GzipUtil.compress(json)));
        // The cast selects the String overload, which gives null back for null input.
        assertNull(GzipUtil.compress((String) null));
        assertEquals("", GzipUtil.uncompress(""));
    }

    @Test
    public void openSwitchWritesDatedFilePerLevelClosedWritesNothing() throws Exception {
        LogConfig config = new LogConfig(LogSwitch.OPEN, folder.getRoot().getPath() + "/logs");
        // LogUtil is a single shared instance whose init replaces its config, which is why the
        // later init switches this same logger off.
        LogUtil.getInstance().init(config);
        LogUtil.getInstance().infoLog("first");
        LogUtil.getInstance().infoLog("second");
        String day = config.getDateSdf().format(new Date());
        File info = new File(config.getLogPath(LogLevel.INFO), "info_" + day + ".log");
        assertEquals(folder.getRoot().getPath() + "/logs/info/", config.getLogPath(LogLevel.INFO));
        // Both calls on the same day append to the same dated file, giving exactly two lines.
        java.util.List<String> lines = Files.readAllLines(info.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).matches("\\[\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]first"));
        assertTrue(lines.get(1).endsWith("]second"));

        LogUtil.getInstance().init(new LogConfig(LogSwitch.CLOSE, folder.getRoot().getPath() + "/logs"));
        LogUtil.getInstance().errorLog("dropped");
        // Nothing was logged at error level before, so a missing error folder shows the closed
        // switch dropped the call.
        assertFalse(new File(config.getLogPath(LogLevel.ERROR)).exists());
    }
}
