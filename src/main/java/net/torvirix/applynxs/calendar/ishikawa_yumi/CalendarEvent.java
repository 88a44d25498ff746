package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable event record used for drafts, the list and notifications; the default color and its
 * hex string must describe the same value.
 */
public final class CalendarEvent implements Serializable {





    private Date startDate          = null;

    private Date endDate            = null;

    private String title            = "";

    private String startText        = "";

    private String endText          = "";

    private boolean allDay          = false;

    private String hint             = null;

    private String icon             = null;

    private int repeatType          = 0;

    private String location         = "";

    private String memo             = "";

    private int color               = 0xFFac6b25;

    private String colorHex         = "#FFac6b25";

    private String alertText        = null;

    private String ringtone         = null;

    private String dayTag           = null;

    private String extraTag         = null;

    private String timeZone         = "";

    private int notificationId      = 0;

    private int priority;



    /**
     * New event starting at the current hour on the hour and lasting one hour.
     */
    CalendarEvent() {

        startDate = new Date();

        // Sets the hour to its own value and leaves it unchanged; only minutes and seconds are
        // cleared.
        startDate.setHours(startDate.getHours());

        startDate.setMinutes(0);

        // Dividing and multiplying by 1000 drops the milliseconds, which the Date setters do not
        // clear.
        startDate.setTime((startDate.getTime() / 1000) * 1000);

        startDate.setSeconds(0);

        endDate = new Date();

        // Hour 23 plus 1 becomes 24, which Date carries to midnight of the next day.
        endDate.setHours(startDate.getHours() + 1);

        endDate.setMinutes(0);

        endDate.setSeconds(0);

        endDate.setTime((endDate.getTime() / 1000) * 1000);

        priority = 0;

        // New events use the app default time zone mark.
        timeZone = AppSettings.defaultMark;

    }



    /**
     * Uses baseDate itself as the start, so the caller's Date is changed and shared; the end is a
     * clone.
     */
    CalendarEvent(Date baseDate) {

        startDate = baseDate;

        startDate.setHours(startDate.getHours());

        startDate.setMinutes(0);

        startDate.setTime((startDate.getTime() / 1000) * 1000);

        startDate.setSeconds(0);

        endDate = (Date) baseDate.clone();

        endDate.setHours(startDate.getHours() + 1);

        endDate.setMinutes(0);

        endDate.setSeconds(0);

        endDate.setTime((endDate.getTime() / 1000) * 1000);

        priority = 0;

        timeZone = AppSettings.defaultMark;

    }

    public final Date getStartDate() {

        return startDate;

    }







    /**
     * 1 means all day; any other code means timed.
     */
    public final void setAllDayCode(int allDayCode) {

        if (allDayCode == 1) {

            allDay = true;

        } else {

            allDay = false;

        }

    }



    public final void setTitle(String title) {

        this.title = title;

    }



    public final void setStartDate(Date startDate) {

        this.startDate = startDate;

    }



    public final void setAllDay(boolean allDay) {

        this.allDay = allDay;

    }



    public final Date getEndDate() {

        return endDate;

    }



    /**
     * Takes the priority value despite the parameter name.
     */
    public final void setPriority(int extraTag) {

        this.priority = extraTag;

    }



    public final void setStartText(String startText) {

        this.startText = startText;

    }



    /**
     * Stores the given Date as is; a caller that changes it later changes this event too.
     */
    public final void setEndDate(Date date) {

        endDate = date;

    }



    public final String getTitle() {

        return title;

    }



    public final void setColor(int color) {

        this.color = color;

    }



    public final void setEndText(String endText) {

        this.endText = endText;

    }



    public final String getStartText() {

        return startText;

    }







    public final void setAlertText(String alertText) {

        this.alertText = alertText;

    }



    public final void setRepeatType(int type) {

        repeatType = type;

    }



    public final String getEndText() {

        return endText;

    }



    public final void setNotificationId(int newId) {

        notificationId = newId;

    }



    public final void setRingtone(String message) {

        ringtone = message;

    }



    public final boolean isAllDay() {

        return allDay;

    }



    public final void setLocation(String message) {

        location = message;

    }





    /**
     * Gives 1 for all day and 0 otherwise, matching setAllDayCode.
     */
    public final int getAllDayCode() {

        return allDay ? 1 : 0;

    }



    public final void setMemo(String message) {

        memo = message;

    }



    public final int getPriority() {

        return priority;

    }



    public final void setDayTag(String dayTag) {

        this.dayTag = dayTag;

    }



    public final int getColor() {

        return color;

    }



    public final void setExtraTag(String message) {

        this.extraTag = message;

    }



    public final int getRepeatType() {

        return repeatType;

    }



    public final void setTimeZone(String message) {

        this.timeZone = message;

    }





    public final String getAlertText() {

        return alertText;

    }



    public final String getRingtone() {

        return ringtone;

    }



    public final String getLocation() {

        return location;

    }



    public final String getMemo() {

        return memo;

    }



    public final int getNotificationId() {

        return notificationId;

    }



    public final String getDayTag() {

        return dayTag;

    }



    public final String getExtraTag() {

        return extraTag;

    }



    public final String getTimeZone() {

        return timeZone;

    }

}
