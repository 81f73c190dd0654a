/*
 * Month-grid helpers for the schedule: a leap-year test, a month's day count and the weekday of a
 * month's first day, the last two also kept in fields.
 */
package com.renrirex.iplat4mandroid.view.fragment.schedule;

import java.util.Calendar;

public class GregorianCalendar {
    private int daysOfMonth = 0;
    private int dayOfWeek = 0;

    public boolean isLeapYear(int year) {
        // Leap when divisible by 400, or by 4 but not 100: 2000 and 2024 are leap, 1900 is not.
        if (year % 100 == 0 && year % 400 == 0) {
            return true;
        } else if (year % 100 != 0 && year % 4 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Month runs 1 to 12; any other value leaves daysOfMonth unchanged, returning 0 before any
     * valid call.
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                    daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                    daysOfMonth = 30;
                break;
            case 2:
                if (isLeapyear) {
                        daysOfMonth = 29;
                } else {
                        daysOfMonth = 28;
                }
                break;
            default:
                break;
        }
        return daysOfMonth;
    }

    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1; DAY_OF_WEEK runs Sunday = 1 to Saturday =
        // 7, so subtracting one gives 0 for Sunday up to 6.
        cal.set(year, month - 1, 1);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek;
    }

}
