/*
 * Lists six theme attributes for the weekday, Saturday, Sunday, today and event-mark colours in a
 * fixed order, so positions 0 to 5 identify each one.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

public final class ThemeAttrs
{
    public static final int[] ATTR_IDS = {
        	R.attr.textColor_dayOfWeek, R.attr.textColor_todayOfWeek, R.attr.textColor_saturday,
        	R.attr.textColor_sunday,    R.attr.textColor_today,       R.attr.eventSignColor
        };
}
