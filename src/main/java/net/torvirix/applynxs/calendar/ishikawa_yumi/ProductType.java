package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * How the store keeps a product: a managed product is bought once per account.
 */
public enum ProductType {
    /**
     * The only kind. Both ProductEntry and PurchaseItem carry it.
     */
    MANAGED
}
