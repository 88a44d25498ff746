package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * The state of an order as the store reports it (0 purchased, 1 canceled, 2 refunded).
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    /** An unknown number counts as CANCELED. */
    public static PurchaseState valueOf(int index) {
        // The store's number is the declaration position, so reordering the constants changes the
        // meaning of every stored state.
        PurchaseState[] values = values();
        if (index < 0 || index >= values.length) {
            return CANCELED;
        }
        return values[index];
    }
}
