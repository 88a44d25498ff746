package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A device calendar event (columns of CalendarSync.findEvent and AlarmQuery) with its RRULE
 * parsed by parseRule(). Serializable, because it travels inside AlarmEntry.
 */
public final class RecurrenceInfo implements Serializable {
    public String originalSyncId;
    public String ownerAccount;
    public String rrule;
    public String hasAlarm;
    public String dtstart;
    public String title;
    public String id;
    public String syncId;
    public String description;
    public String accountName;
    public String calendarId;
    public String eventLocation;
    public String dtend;
    public int accessLevel;
    public String allDay;
    public String originalInstanceTime;
    public String duration;
    public String color;
    public String eventStatus;
    public String eventTimezone;
    // the "dirty" column
    public String syncState;

    // FREQ: 1 daily, 2 weekly, 3 monthly, 4 yearly
    public int frequency;
    /**
     * INTERVAL defaults to 1 when the rule gives none, so every period counts.
     */
    public int interval = 1;
    // -1 = no COUNT
    public int count = -1;
    // UNTIL in ms, 0 = none
    public Long until = 0L;
    // BYDAY, bit 1 = SU ... 64 = SA
    public int weekdayMask;
    // BYMONTHDAY, 0 = none
    public int monthDay;

    /**
     * Fields keep their defaults for parts the rule leaves out, and a null rrule leaves all of
     * them. A part with no "=" or an empty value (such as "FREQ=") is skipped.
     */
    final void parseRule() {
        if (rrule == null) return;
        for (String part : rrule.split(";")) {
            String[] kv = part.split("=");
            if (kv.length < 2) continue;
            // An unknown FREQ value gives 0, because indexOf returns -1.
            if (kv[0].equals("FREQ"))
                frequency = Arrays.asList("DAILY", "WEEKLY", "MONTHLY", "YEARLY").indexOf(kv[1]) + 1;
            else if (kv[0].equals("INTERVAL"))
                interval = Integer.parseInt(kv[1]);
            else if (kv[0].equals("COUNT"))
                count = Integer.parseInt(kv[1]);
            else if (kv[0].equals("UNTIL"))
                until = parseUntil(kv[1]);
            else if (kv[0].equals("BYDAY"))
                // "MO", or with an ordinal such as "2MO": the weekday is the last two letters
                for (String day : kv[1].split(","))
                    weekdayMask |= 1 << Arrays.asList(ScRegAct.weekdayNames).indexOf(day.substring(day.length() - 2));
            else if (kv[0].equals("BYMONTHDAY"))
                monthDay = Integer.parseInt(kv[1].split(",")[0]);
        }
    }

    // UNTIL is a UTC date-time (yyyyMMddTHHmmssZ) or a date (yyyyMMdd)
    private static Long parseUntil(String value) {
        // The pattern has no 'Z', so parsing stops before it and UTC is set below instead. A
        // date-only UNTIL gives midnight UTC.
        SimpleDateFormat f = new SimpleDateFormat(value.length() > 8 ? "yyyyMMdd'T'HHmmss" : "yyyyMMdd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(value, new ParsePosition(0)).getTime();
    }

    /**
     * Returns the rule ending at UNTIL (replacing UNTIL or COUNT). untilMillis is printed on the
     * local clock: the caller takes the raw offset (and an hour in daylight time) off, so the
     * text is the UTC time of its instant.
     */
    static String applyUntil(String rrule, long untilMillis) {
        // Each kept part gets its own ';', so UNTIL always comes last:
        // "FREQ=WEEKLY;COUNT=4;BYDAY=MO" becomes "FREQ=WEEKLY;BYDAY=MO;UNTIL=...Z". COUNT is
        // dropped because a rule may not carry both COUNT and UNTIL.
        StringBuilder rule = new StringBuilder();
        for (String part : rrule.split(";"))
            if (!part.startsWith("UNTIL=") && !part.startsWith("COUNT="))
                rule.append(part).append(';');
        // SimpleDateFormat prints in the default zone, which is why the caller shifts untilMillis
        // before calling.
        return rule + "UNTIL=" + new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).format(new Date(untilMillis));
    }
}
