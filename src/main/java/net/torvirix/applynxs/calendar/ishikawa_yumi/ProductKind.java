package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * How the store keeps BillingActOld's product: a managed product is bought once per account.
 */
public enum ProductKind {
    MANAGED
}
