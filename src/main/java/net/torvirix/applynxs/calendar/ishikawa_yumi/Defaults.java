package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * Default values of the billing requests.
 */
final class Defaults {
    /** The request id when the store's answer carries none. */
    static long lastId = -1;
}
