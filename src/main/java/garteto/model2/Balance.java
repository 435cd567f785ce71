/*
 * Holds one BigDecimal amount, built directly or from JSON, and writes it back in the same JSON
 * shape.
 */
package garteto.model2;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's balance ("ballance" in the user JSON): {"amount": "12.50"}.
 */
public class Balance {
    private final BigDecimal amount;

    public Balance(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * A missing amount reads as zero.
     */
    public Balance(JSONObject json) {
        this.amount = new BigDecimal(json.optString("amount", "0"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // toPlainString avoids exponent notation, so an amount of 1E+3 is written as "1000".
        json.put("amount", amount.toPlainString());
        return json;
    }
}
