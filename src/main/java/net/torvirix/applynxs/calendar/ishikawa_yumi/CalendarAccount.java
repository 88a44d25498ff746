package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * One calendar of the device, filled by CalendarAccountLoader by column position.
 */
public final class CalendarAccount {
    /**
     * Keep the fields in the loader's column order. Every value, numbers included, is kept as a
     * string.
     */
    public String id;
    public String accountName;
    public String accountType;
    public String syncId;
    public String name;
    public String displayName;
    public String color;
    public String accessLevel;
    public String syncEvents;
    public String location;
    public String timezone;
    public String ownerAccount;

    CalendarAccount() {
    }
}
