/*
 * Serializable holder for one event's data, read by NotificationHelper among others. Apart from
 * the two constructors and the setAllDayCode/getAllDayCode pair, each method reads or writes
 * exactly one field. Dates are stored and returned as the same objects, not as copies. A caller
 * that mutates a returned Date therefore changes this event directly.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.io.Serializable;
import java.util.Date;

public final class CalendarEvent implements Serializable {





    /**
     * Set by both constructors; setStartDate stores the given Date as it is.
     */
    private Date startDate          = null;

    private Date endDate            = null;

    private String title            = "";

    private String location         = "";

    private String memo             = "";

    private boolean allDay          = false;

    private String hint             = null;

    private String icon             = null;

    private int notificationTime    = 0;

    private String soundUrl         = "";

    private String soundTitle       = "";

    /**
     * Default colour as an ARGB int. colorHex holds the same value as text, and setColor changes
     * only this field.
     */
    private int color               = 0xFFac6b25;

    private String colorHex         = "#FFac6b25";

    private String googleCalendarId = null;

    private String googleEventId    = null;

    private String until            = null;

    private String originalId       = null;

    private String mark             = "";

    private int notificationId      = 0;

    /**
     * Both constructors set it to 0.
     */
    private int repeatCode;



    /**
     * Starts at the current hour with minutes, seconds and milliseconds cleared and ends one hour
     * later. Example: created at 14:37:12.345, it gives 14:00:00.000 to 15:00:00.000. In the 23:00
     * hour, setHours(24) rolls the end to 00:00 of the next day.
     */
    CalendarEvent() {

        startDate = new Date();

        startDate.setHours(startDate.getHours());

        startDate.setMinutes(0);

        // Integer division on the epoch millis drops the milliseconds; seconds are cleared on the
        // next line.
        startDate.setTime((startDate.getTime() / 1000) * 1000);

        startDate.setSeconds(0);

        endDate = new Date();

        endDate.setHours(startDate.getHours() + 1);

        endDate.setMinutes(0);

        endDate.setSeconds(0);

        endDate.setTime((endDate.getTime() / 1000) * 1000);

        repeatCode = 0;

        // New events use the app default mark.
        mark = AppSettings.defaultMark;

    }



    /**
     * Same rounding as the no-argument constructor, but it is applied to baseDate itself. The
     * caller's Date is modified and kept as startDate, while endDate works on a clone.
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

        repeatCode = 0;

        mark = AppSettings.defaultMark;

    }

    /**
     * Returns the stored Date, so mutating it moves this event's start.
     */
    public final Date getStartDate() {

        return startDate;

    }







    /**
     * Only 1 means all day; 0, 2 or -1 all clear the flag.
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



    /**
     * Returns the stored Date, so mutating it moves this event's end.
     */
    public final Date getEndDate() {

        return endDate;

    }



    public final void setRepeatCode(int repeatCode) {

        this.repeatCode = repeatCode;

    }



    public final void setLocation(String location) {

        this.location = location;

    }



    /**
     * Stores the given Date without copying it; later changes to it change this event.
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



    public final void setMemo(String memo) {

        this.memo = memo;

    }



    public final String getLocation() {

        return location;

    }







    public final void setGoogleCalendarId(String googleCalendarId) {

        this.googleCalendarId = googleCalendarId;

    }



    public final void setNotificationTime(int notificationTime) {

        this.notificationTime = notificationTime;

    }



    public final String getMemo() {

        return memo;

    }



    public final void setNotificationId(int newId) {

        notificationId = newId;

    }



    public final void setGoogleEventId(String googleEventId) {

        this.googleEventId = googleEventId;

    }



    public final boolean isAllDay() {

        return allDay;

    }



    public final void setSoundUrl(String soundUrl) {

        this.soundUrl = soundUrl;

    }





    /**
     * Inverse of setAllDayCode: 1 for all day, otherwise 0.
     */
    public final int getAllDayCode() {

        return allDay ? 1 : 0;

    }



    public final void setSoundTitle(String soundTitle) {

        this.soundTitle = soundTitle;

    }



    public final int getRepeatCode() {

        return repeatCode;

    }



    public final void setUntil(String until) {

        this.until = until;

    }



    public final int getColor() {

        return color;

    }



    public final void setOriginalId(String originalId) {

        this.originalId = originalId;

    }



    public final int getNotificationTime() {

        return notificationTime;

    }



    public final void setMark(String mark) {

        this.mark = mark;

    }





    public final String getGoogleCalendarId() {

        return googleCalendarId;

    }



    public final String getGoogleEventId() {

        return googleEventId;

    }



    public final String getSoundUrl() {

        return soundUrl;

    }



    public final String getSoundTitle() {

        return soundTitle;

    }



    public final int getNotificationId() {

        return notificationId;

    }



    public final String getUntil() {

        return until;

    }



    public final String getOriginalId() {

        return originalId;

    }



    public final String getMark() {

        return mark;

    }

}
