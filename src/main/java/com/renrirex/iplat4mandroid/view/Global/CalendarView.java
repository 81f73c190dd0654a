package com.renrirex.iplat4mandroid.view.Global;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.view.beans.Schedule;
import com.renrirex.iplat4mandroid.view.fragment.schedule.GregorianCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历: the month grid of the schedule page, 6 weeks of 7 days starting on Sunday, over the
 * schedules stored in schedule.db. The month shown is today's month moved by jumpYear years and
 * jumpMonth months. Cells before getStartPositon() and after getEndPosition() belong to the
 * previous and next months and are greyed; a day with schedules shows a dot, today is highlighted.
 */
public class CalendarView extends BaseAdapter {

    private static final int CELLS = 42;

    /** The helper of the last grid built; getSelectedDateSchedule reads through it. */
    private static DBHelper dbHelper;

    private final Context context;
    private final Resources res;
    private final GregorianCalendar sc = new GregorianCalendar();
    /** True for the first grid a page builds, before its sync; the grid is the same either way. */
    private final boolean isInit;

    private final int showYear;
    private final int showMonth;
    private int dayOfWeek;
    private int daysOfMonth;
    /** "day.count" per cell: the day of the month and how many schedules fall on it. */
    private final String[] dayNumber = new String[CELLS];
    private int currentFlag = -1;

    public CalendarView(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
                        int month_c, int day_c, DBHelper dbHelper, boolean isInit) {
        this.context = context;
        this.res = rs;
        this.isInit = isInit;
        CalendarView.dbHelper = dbHelper;
        int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
        showYear = Math.floorDiv(months, 12);
        showMonth = Math.floorMod(months, 12) + 1;
        fillDays();
        if (showYear == year_c && showMonth == month_c) {
            currentFlag = dayOfWeek + day_c - 1;
        }
    }

    private void fillDays() {
        daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(showYear), showMonth);
        dayOfWeek = sc.getWeekdayOfMonth(showYear, showMonth);
        int lastYear = showMonth == 1 ? showYear - 1 : showYear;
        int lastMonth = showMonth == 1 ? 12 : showMonth - 1;
        int lastDaysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(lastYear), lastMonth);
        int[] counts = countSchedules();
        for (int i = 0; i < CELLS; i++) {
            if (i < dayOfWeek) {
                dayNumber[i] = (lastDaysOfMonth - dayOfWeek + 1 + i) + ".0";
            } else if (i < dayOfWeek + daysOfMonth) {
                int day = i - dayOfWeek + 1;
                dayNumber[i] = day + "." + counts[day];
            } else {
                dayNumber[i] = (i - dayOfWeek - daysOfMonth + 1) + ".0";
            }
        }
    }

    /** How many stored schedules cover each day (index 1..daysOfMonth) of the month shown. */
    private int[] countSchedules() {
        int[] counts = new int[32];
        if (dbHelper == null) {
            return counts;
        }
        String first = formatDate(showYear + "", showMonth + "", "1");
        String last = formatDate(showYear + "", showMonth + "", daysOfMonth + "");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select substr(StartTime,1,10), substr(ifnull(EndTime,StartTime),1,10)"
                + " from SCHEDULE where substr(StartTime,1,10) <= ?"
                + " and substr(ifnull(EndTime,StartTime),1,10) >= ?", new String[]{last, first});
        while (cursor.moveToNext()) {
            for (int day = 1; day <= daysOfMonth; day++) {
                String date = formatDate(showYear + "", showMonth + "", day + "");
                if (cursor.getString(0).compareTo(date) <= 0 && cursor.getString(1).compareTo(date) >= 0) {
                    counts[day]++;
                }
            }
        }
        cursor.close();
        return counts;
    }

    private static String formatDate(String year, String month, String day) {
        return year + "-" + (month.length() < 2 ? "0" + month : month) + "-"
                + (day.length() < 2 ? "0" + day : day);
    }

    /**
     * The schedules stored for one day, ordered by start time: those starting on or before it
     * and ending on or after it. Month and day may come with or without a leading zero.
     */
    public static List<Schedule> getSelectedDateSchedule(String year, String month, String day) {
        List<Schedule> list = new ArrayList<Schedule>();
        if (dbHelper == null) {
            return list;
        }
        String date = formatDate(year, month, day);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from SCHEDULE where substr(StartTime,1,10) <= ?"
                + " and substr(ifnull(EndTime,StartTime),1,10) >= ? order by StartTime, id",
                new String[]{date, date});
        while (cursor.moveToNext()) {
            Schedule schedule = new Schedule();
            schedule.setGuid(cursor.getString(cursor.getColumnIndex("Guid")));
            schedule.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
            schedule.setWhere(cursor.getString(cursor.getColumnIndex("Venue")));
            schedule.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
            schedule.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
            schedule.setMemo(cursor.getString(cursor.getColumnIndex("Memo")));
            schedule.setModule(cursor.getString(cursor.getColumnIndex("Module")));
            schedule.setIsAllday(cursor.getString(cursor.getColumnIndex("IsAllday")));
            schedule.setResource(cursor.getString(cursor.getColumnIndex("Resource")));
            schedule.setRepeatType(cursor.getString(cursor.getColumnIndex("RepeatType")));
            list.add(schedule);
        }
        cursor.close();
        return list;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    /** Position of the first day of the month shown. */
    public int getStartPositon() {
        return dayOfWeek;
    }

    /** Position of the last day of the month shown. */
    public int getEndPosition() {
        return dayOfWeek + daysOfMonth - 1;
    }

    /** "day.count" of the cell, e.g. "15.2" for the 15th with two schedules. */
    public String getDateByClickItem(int position) {
        return dayNumber[position];
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight((int) (48 * res.getDisplayMetrics().density));
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        String[] parts = dayNumber[position].split("\\.");
        boolean inMonth = getStartPositon() <= position && position <= getEndPosition();
        boolean hasSchedule = inMonth && !"0".equals(parts[1]);
        cell.setText(hasSchedule ? parts[0] + "\n●" : parts[0]);
        cell.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
        cell.setTypeface(hasSchedule ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (position == currentFlag) {
            cell.setBackgroundColor(Color.rgb(0xFF, 0xCC, 0x80));
        } else if (hasSchedule) {
            cell.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB));
        } else {
            cell.setBackgroundColor(Color.WHITE);
        }
        return cell;
    }
}
