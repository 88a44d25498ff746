package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * A product of BillingAct: its sku and the text shown for it.
 */
final class PurchaseItem {
    final String sku;
    /**
     * title is the shown text itself, unlike ProductEntry's string resource id.
     */
    final String title;
    final ProductType type;

    PurchaseItem(String sku, String title, ProductType type) {
        this.sku = sku;
        this.title = title;
        this.type = type;
    }
}
