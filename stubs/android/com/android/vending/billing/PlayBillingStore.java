// Stands in for Google Play's in-app billing service (the store), which can't be had here.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class PlayBillingStore {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    // {purchase JSON, signature} pairs; none unless a test adds them
    private static final List<String[]> purchases = new ArrayList<>();

    public static void addPurchase(String json, String signature) {
        purchases.add(new String[]{json, signature});
    }

    public static void clear() {
        purchases.clear();
    }

    public static List<String[]> getPurchases() {
        return new ArrayList<>(purchases);
    }

    // JSON details of the given products: it knows none
    public static List<String> getSkuDetails(List<String> skus) {
        return new ArrayList<>();
    }

    // a purchase is never paid
    public static int buy(String sku, String developerPayload) {
        return RESULT_USER_CANCELED;
    }
}
