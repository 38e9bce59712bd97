/*
 * Gives each time-limit unit a display label and the Calendar field that addTo advances.
 */
package com.elnorex.phonelocation.net.net.constants;

import java.util.Calendar;

/**
 * The unit of a feature's time limit, with its label and Calendar field.
 */
public enum ExpireUnitEnum {
    DAY("天", Calendar.DAY_OF_MONTH),
    MONTH("个月", Calendar.MONTH),
    YEAR("年", Calendar.YEAR);

    private final String desc;
    private final int calendarField;

    ExpireUnitEnum(String desc, int calendarField) {
        this.desc = desc;
        this.calendarField = calendarField;
    }

    public String getDesc() {
        return desc;
    }

    /** The time length units after from. */
    public long addTo(long from, int length) {
        // Calendar works in the device's default time zone and clamps month ends: adding 1 MONTH
        // to a January 31 time gives the last day of February, not a day in March.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(from);
        calendar.add(calendarField, length);
        return calendar.getTimeInMillis();
    }
}
