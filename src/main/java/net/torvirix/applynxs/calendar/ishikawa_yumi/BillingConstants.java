/*
 * Declares an empty final class that has no fields or methods.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

public final class BillingConstants {
}
