/*
 * Holds the SKU read from "productId" in the purchase JSON, together with its signature; JSON
 * without productId makes the constructor throw JSONException.
 */
package az.quiz.millionaire.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mSku;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }
}
