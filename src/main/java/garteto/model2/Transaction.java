/*
 * Represents one transaction read from the server. It holds ids for the transaction, user, app and
 * device; the item type and name; count, price and currency type; a creation time, a properties
 * string and a base URL. It is built only from JSON, and getItemType is its sole public reader.
 */
package garteto.model2;

import java.text.ParseException;
import java.util.Date;

import garteto.resources.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Transaction {
    private String txId;
    private int userId;
    private int appId;
    private String itemType;
    private int count;
    private int price;
    private int currencyType;
    private String deviceId;
    private Date createdAt;
    private String propsJson;
    private String baseUrl;
    private String name;

    /**
     * These defaults apply to any key the JSON lacks. The ints start at 0 except currencyType,
     * which starts at 1, and the references start null.
     */
    public Transaction(JSONObject json) throws ParseException, JSONException {
        txId = null;
        userId = 0;
        appId = 0;
        itemType = null;
        count = 0;
        price = 0;
        currencyType = 1;
        deviceId = null;
        createdAt = null;
        propsJson = null;
        baseUrl = null;
        name = null;
        populate(json);
    }

    public void populate(JSONObject json) throws ParseException, JSONException {
        if (json.has("tx_id")) {
            txId = json.getString("tx_id");
        }

        if (json.has("user_id")) {
            userId = json.getInt("user_id");
        }

        if (json.has("app_id")) {
            appId = json.getInt("app_id");
        }

        if (json.has("item_type")) {
            itemType = json.getString("item_type");
        }

        if (json.has("count")) {
            count = json.getInt("count");
        }

        if (json.has("price")) {
            price = json.getInt("price");
        }

        if (json.has("currency_type")) {
            currencyType = json.getInt("currency_type");
        }

        if (json.has("device_id")) {
            deviceId = json.getString("device_id");
        }

        // The timestamp arrives under "create_at" and is parsed with the shared
        // DateUtils.DATE_FORMAT. Text that does not match throws ParseException out of populate
        // and the constructor, and fields read before it stay set.
        if (json.has("create_at")) {
            createdAt = DateUtils.DATE_FORMAT.parse(json.getString("create_at"));
        }

        if (json.has("props_json")) {
            propsJson = json.getString("props_json");
        }

        if (json.has("base_url")) {
            baseUrl = json.getString("base_url");
        }

        if (json.has("name")) {
            name = json.getString("name");
        }
    }

    public String getItemType() {
        return itemType;
    }
}
