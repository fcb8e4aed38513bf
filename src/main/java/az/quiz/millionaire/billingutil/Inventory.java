/*
 * Per-SKU lookup of owned purchases and store details. IabHelper's inventory query fills these
 * package-private maps.
 */
package az.quiz.millionaire.billingutil;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();
    final Map<String, SkuDetails> mSkuMap = new HashMap<>();

    // null when the item is not owned
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        // Null when details were not queried or failed to parse.
        return mSkuMap.get(sku);
    }
}
