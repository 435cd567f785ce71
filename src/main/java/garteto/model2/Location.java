/*
 * Holds a place description (country, country code, city, place and coordinates, all kept as
 * strings) and converts it to and from JSON. The default constructor leaves every field null, so
 * its toJson yields an empty object. The JSON constructor uses optString, which returns an empty
 * string for absent keys, so an object built that way always writes all six keys.
 */
package garteto.model2;

import org.json.JSONException;
import org.json.JSONObject;

public class Location {
    private String country;
    private String countryCode;
    private String city;
    private String place;
    private String longitude;
    private String latitude;

    public Location() {
        country = null;
        countryCode = null;
        city = null;
        place = null;
        longitude = null;
        latitude = null;
    }

    public Location(JSONObject jsonObject) {
        country = null;
        countryCode = null;
        city = null;
        place = null;
        longitude = null;
        latitude = null;

        // Coordinates are kept as text. optString turns a numeric JSON value into its string form.
        country = jsonObject.optString("country");
        countryCode = jsonObject.optString("country_code");
        city = jsonObject.optString("city");
        place = jsonObject.optString("place");
        longitude = jsonObject.optString("longitude");
        latitude = jsonObject.optString("latitude");
    }

    /**
     * Only non-null fields are written, under the same key names the JSON constructor reads.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if(getCountry() != null) {
            jsonObject.put("country", getCountry());
        }

        if(getCountryCode() != null) {
            jsonObject.put("country_code", getCountryCode());
        }

        if(getCity() != null) {
            jsonObject.put("city", getCity());
        }

        if(getPlace() != null) {
            jsonObject.put("place", getPlace());
        }

        if(getLongitude() != null) {
            jsonObject.put("longitude", getLongitude());
        }

        if(getLatitude() != null) {
            jsonObject.put("latitude", getLatitude());
        }

        return jsonObject;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getPlace() {
        return place;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
