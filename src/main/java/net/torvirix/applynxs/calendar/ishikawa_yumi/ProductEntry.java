package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * A product of BillingActOld: its sku and the string id of its title.
 */
final class ProductEntry {
    final String sku;
    /**
     * titleName is a string resource id, not text.
     */
    final int titleName;
    final ProductType kind;

    ProductEntry(String sku, int titleName, ProductType kind) {
        this.sku = sku;
        this.titleName = titleName;
        this.kind = kind;
    }
}
