/*
 * Builds a new EiInfo named "Metadata" that is fully filled in on each call, with no state shared
 * between calls. It first stores single values: the "parameter."-prefixed login and device fields,
 * three sync timestamps, a sync flag and two interval numbers. It then adds four row blocks:
 * nextstep and person, each with code and name columns, and commonlanguage and commonviews, each
 * with a name column only. For every block, the column meta is attached right after addBlock and
 * before any row is added. Rows are then appended by looking the block up again by the same name
 * string.
 */
package com.renrirex.iplat4mlibrary.common;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * EIINFO的Metadata定义
 */

public class Metadata {
    /**
     * Static factory that needs no arguments and no setup. Each call builds new EiInfo, block and
     * map objects, so a caller can change the result without touching the result of any other
     * call.
     */
    public static EiInfo Create() {
        EiInfo metaEiInfo = new EiInfo();
        metaEiInfo.setName("Metadata");
        // parameter block
        metaEiInfo.set("parameter.userid", "admin");
        // Values keep their Java types: the parameter fields and timestamps are strings, while
        // clienidtversion and both sync intervals are ints.
        metaEiInfo.set("parameter.password", "admin");
        metaEiInfo.set("parameter.deviceid", "android");
        metaEiInfo.set("parameter.clienttypeid", "android");
        metaEiInfo.set("parameter.clienidtversion", 1);
        // The calendar starts at the current time in the default time zone. Moving it back seven
        // days with Calendar.DATE rolls month and year boundaries correctly, for example from the
        // 3rd of a month to the 26th or 27th of the month before.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        // The pattern gives 24-hour text such as "yyyy-MM-dd HH:mm:ss" filled with digits. The
        // calendar is not changed between the three format calls, so all three timestamp keys get
        // the same string. A new formatter is made on each call, so no SimpleDateFormat instance
        // is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 权限上次下载时间
        metaEiInfo.set("last_permission_download", sdf.format(calendar.getTime()));
        // 权限上次同步时间
        metaEiInfo.set("last_permission_sync_time_key", sdf.format(calendar.getTime()));
        // 报表上次下载时间
        metaEiInfo.set("last_report_download_time_key", sdf.format(calendar.getTime()));
        // 是否分时同步
        metaEiInfo.set("is_deffrent_sync_time_key", Boolean.TRUE.toString());
        // 标准时间同步间隔时间
        metaEiInfo.set("normal_sync_interval", 1);
        // 非标准时间同步间隔时间
        metaEiInfo.set("night_sync_interval", 2);

        // nextstep block
        EiBlockMeta nextstepMeta = new EiBlockMeta();
        // The columns are declared in the order code, then name. Every row map below uses exactly
        // these key strings.
        nextstepMeta.addMeta(new EiColumn("code"));
        nextstepMeta.addMeta(new EiColumn("name"));
        // addBlock returns the new block, which lets addBlockMeta be chained. The rows below look
        // the block up again with getBlock("nextstep"), so the name must be spelled the same in
        // both places.
        metaEiInfo.addBlock("nextstep").addBlockMeta(nextstepMeta);

        // Each row is its own HashMap. Reusing one map for all rows would make every row share the
        // same entries.
        Map<String, Object> nextstep1 = new HashMap<String, Object>();
        nextstep1.put("code", "Office-r1");
        nextstep1.put("name", "送办公室");
        metaEiInfo.getBlock("nextstep").addRow(nextstep1);

        Map<String, Object> nextstep2 = new HashMap<String, Object>();
        nextstep2.put("code", "Leader-r1");
        nextstep2.put("name", "阅件");
        metaEiInfo.getBlock("nextstep").addRow(nextstep2);

        Map<String, Object> nextstep3 = new HashMap<String, Object>();
        nextstep3.put("code", "Leader-r2");
        nextstep3.put("name", "批件");
        metaEiInfo.getBlock("nextstep").addRow(nextstep3);

        Map<String, Object> nextstep4 = new HashMap<String, Object>();
        nextstep4.put("code", "Leader-r3");
        nextstep4.put("name", "抄报领导");
        metaEiInfo.getBlock("nextstep").addRow(nextstep4);

        // person block
        EiBlockMeta personMeta = new EiBlockMeta();
        // The person block uses the same two-column layout as nextstep, and its rows are built the
        // same way.
        personMeta.addMeta(new EiColumn("code"));
        personMeta.addMeta(new EiColumn("name"));
        metaEiInfo.addBlock("person").addBlockMeta(personMeta);

        Map<String, Object> person1 = new HashMap<String, Object>();
        // The codes are string literals, so leading zeros are kept. As a Java int literal, a
        // number with a leading zero would be read as octal, and 029550 would not even compile.
        person1.put("code", "029550");
        person1.put("name", "甲某  同志");
        metaEiInfo.getBlock("person").addRow(person1);

        Map<String, Object> person2 = new HashMap<String, Object>();
        person2.put("code", "046231");
        person2.put("name", "乙某  同志");
        metaEiInfo.getBlock("person").addRow(person2);

        Map<String, Object> person3 = new HashMap<String, Object>();
        person3.put("code", "013537");
        person3.put("name", "丙某  同志");
        metaEiInfo.getBlock("person").addRow(person3);

        Map<String, Object> person4 = new HashMap<String, Object>();
        person4.put("code", "045300");
        person4.put("name", "丁某  同志");
        metaEiInfo.getBlock("person").addRow(person4);

        Map<String, Object> person5 = new HashMap<String, Object>();
        person5.put("code", "029739");
        person5.put("name", "戊某  同志");
        metaEiInfo.getBlock("person").addRow(person5);

        Map<String, Object> person6 = new HashMap<String, Object>();
        person6.put("code", "011843");
        person6.put("name", "己某  同志");
        metaEiInfo.getBlock("person").addRow(person6);

        Map<String, Object> person7 = new HashMap<String, Object>();
        person7.put("code", "045639");
        person7.put("name", "庚某  同志");
        metaEiInfo.getBlock("person").addRow(person7);

        Map<String, Object> person8 = new HashMap<String, Object>();
        person8.put("code", "100047");
        person8.put("name", "辛某  同志");
        metaEiInfo.getBlock("person").addRow(person8);

        Map<String, Object> person9 = new HashMap<String, Object>();
        person9.put("code", "047723");
        person9.put("name", "壬某  同志");
        metaEiInfo.getBlock("person").addRow(person9);

        Map<String, Object> person10 = new HashMap<String, Object>();
        person10.put("code", "047381");
        person10.put("name", "癸某  同志");
        metaEiInfo.getBlock("person").addRow(person10);

        // commonlanguage block
        EiBlockMeta commonlanguageMeta = new EiBlockMeta();
        // commonlanguage has only a name column and gets a single row.
        commonlanguageMeta.addMeta(new EiColumn("name"));
        metaEiInfo.addBlock("commonlanguage").addBlockMeta(commonlanguageMeta);

        Map<String, Object> commonlanguage1 = new HashMap<String, Object>();
        commonlanguage1.put("name", "请");
        metaEiInfo.getBlock("commonlanguage").addRow(commonlanguage1);

        // commonviews block
        EiBlockMeta commonviewsMeta = new EiBlockMeta();
        // commonviews also has only a name column and gets eight rows, appended one after another.
        commonviewsMeta.addMeta(new EiColumn("name"));
        metaEiInfo.addBlock("commonviews").addBlockMeta(commonviewsMeta);

        Map<String, Object> commonviews1 = new HashMap<String, Object>();
        commonviews1.put("name", "圈阅");
        metaEiInfo.getBlock("commonviews").addRow(commonviews1);

        Map<String, Object> commonviews2 = new HashMap<String, Object>();
        commonviews2.put("name", "拟同意");
        metaEiInfo.getBlock("commonviews").addRow(commonviews2);

        Map<String, Object> commonviews3 = new HashMap<String, Object>();
        commonviews3.put("name", "同意");
        metaEiInfo.getBlock("commonviews").addRow(commonviews3);

        Map<String, Object> commonviews4 = new HashMap<String, Object>();
        commonviews4.put("name", "阅知");
        metaEiInfo.getBlock("commonviews").addRow(commonviews4);

        Map<String, Object> commonviews5 = new HashMap<String, Object>();
        commonviews5.put("name", "阅办");
        metaEiInfo.getBlock("commonviews").addRow(commonviews5);

        Map<String, Object> commonviews6 = new HashMap<String, Object>();
        commonviews6.put("name", "阅研");
        metaEiInfo.getBlock("commonviews").addRow(commonviews6);

        Map<String, Object> commonviews7 = new HashMap<String, Object>();
        commonviews7.put("name", "安排参加");
        metaEiInfo.getBlock("commonviews").addRow(commonviews7);

        Map<String, Object> commonviews8 = new HashMap<String, Object>();
        commonviews8.put("name", "修改后报出");
        metaEiInfo.getBlock("commonviews").addRow(commonviews8);

        // The caller receives the built object, with no further processing here.
        return metaEiInfo;
    }

}
