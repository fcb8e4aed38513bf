/*
 * Parses store SKU JSON, where productId is required and throws when missing, and price is
 * optional and becomes "" when absent.
 */
package az.quiz.millionaire.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    final String mSku;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.optString("price");
    }

    public String getPrice() {
        return mPrice;
    }
}
