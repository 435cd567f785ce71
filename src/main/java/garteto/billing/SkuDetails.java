/*
 * Holds one billing product's details parsed from its JSON text. The constructor throws
 * JSONException on malformed JSON, and optString turns any missing field into an empty string.
 */
package garteto.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        // Parsing happens once, here; toString later returns the raw text kept in json, not the
        // parsed fields.
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
