package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * The store's response codes, in the order of their numbers (0 is RESULT_OK).
 */
public enum BillingResult {
    /**
     * The order is the wire value, because valueOf reads by ordinal. Only add new codes at the
     * end.
     */
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /** An unknown number counts as RESULT_ERROR. */
    public static BillingResult valueOf(int index) {
        BillingResult[] values = values();
        if (index < 0 || index >= values.length) {
            return RESULT_ERROR;
        }
        return values[index];
    }
}
