/*
 * Puts setup, inventory query and purchase behind listener callbacks over PlayBillingStore. Each
 * callback goes through post, which drops it once dispose has been called. An inventory query
 * keeps only purchases whose signature verifies against the constructor's key, and adds SKU
 * details when asked. A purchase flow stores its request code until its posted result runs, and
 * that result always carries a null purchase.
 */
package az.quiz.millionaire.billingutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayBillingStore;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to the store (Google Play's billing service); every callback is posted to the main thread.
 */
public class IabHelper {
    private final String mPublicKey;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked when a posted callback runs, not when it is posted, so callbacks already queued
     * before dispose are dropped as well.
     */
    private boolean mDisposed = false;
    /**
     * -1 means no purchase flow is open.
     */
    private int mPurchaseRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The context is not kept; only the key is stored, and verify parses it again on every call.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mPublicKey = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Reports success without asking the store, but still asynchronously, after the current
        // main-thread work ends.
        post(() -> listener.onIabSetupFinished(new IabResult(PlayBillingStore.RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        post(() -> {
            Inventory inv = new Inventory();
            // This loop runs inside the posted runnable, so the store calls here happen on the
            // main thread.
            for (String[] p : PlayBillingStore.getPurchases()) {
                try {
                    // Entries that fail verification or lack productId are left out without
                    // notice, and a second purchase with the same SKU replaces the first.
                    if (verify(p[0], p[1])) {
                        Purchase purchase = new Purchase(p[0], p[1]);
                        inv.mPurchaseMap.put(purchase.getSku(), purchase);
                    }
                } catch (Exception e) {
                }
            }
            if (querySkuDetails) {
                // moreSkus is read only on this branch, and details that fail to parse are
                // skipped.
                for (String json : PlayBillingStore.getSkuDetails(moreSkus)) {
                    try {
                        SkuDetails d = new SkuDetails(json);
                        inv.mSkuMap.put(d.mSku, d);
                    } catch (Exception e) {
                    }
                }
            }
            // The result is RESULT_OK even when every entry was dropped.
            listener.onQueryInventoryFinished(new IabResult(PlayBillingStore.RESULT_OK, "Inventory refresh successful."), inv);
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        mPurchaseRequestCode = requestCode;
        // buy runs synchronously on the caller's thread, and its return code becomes the response
        // of the reported result.
        final int response = PlayBillingStore.buy(sku, extraData);
        // the store hands back no purchase: the flow ends unpaid
        post(() -> {
            // Cleared before the listener runs, so a later handleActivityResult with the same code
            // returns false.
            mPurchaseRequestCode = -1;
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
        });
    }

    // true only for the result of the running purchase flow
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read.
        return requestCode == mPurchaseRequestCode;
    }

    public void dispose() {
        mDisposed = true;
    }

    private void post(final Runnable r) {
        mHandler.post(() -> {
            if (!mDisposed) r.run();
        });
    }

    // SHA1withRSA against the X.509 key given to the constructor; a missing or bad key verifies nothing
    private boolean verify(String json, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON, so any reformatting of that
            // text makes verification fail.
            sig.update(json.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
