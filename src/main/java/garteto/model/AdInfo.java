/*
 * Describes one advert parsed from JSON. The decoded icon and image bitmaps are attached later
 * through the setters.
 */
package garteto.model;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo
{
    /**
     * Null until setIconBitmap is called, because the JSON constructor stores only the URL.
     */
    private Bitmap iconBitmap;
    private Bitmap imageBitmap;
    public int adId;
    public int probability;
    public String iconUrl;
    public String imageUrl;
    public String actionUrl;
    public String title;
    public String description;
    public String packageName;
    
    /**
     * Leaves every field at its Java default: zero ids, and null strings and bitmaps.
     */
    public AdInfo() {
    }
    
    /**
     * All eight keys are required. getInt and getString throw JSONException at the first missing
     * one, so the object is never returned half-filled.
     */
    public AdInfo(final JSONObject jsonObject) throws JSONException {
        this.adId = jsonObject.getInt("ad_id");
        this.probability = jsonObject.getInt("probability");
        this.iconUrl = jsonObject.getString("icon_url");
        this.imageUrl = jsonObject.getString("image_url");
        this.actionUrl = jsonObject.getString("action_url");
        this.title = jsonObject.getString("title");
        this.description = jsonObject.getString("description");
        this.packageName = jsonObject.getString("package_name");
    }
    
    public void setImageBitmap(final Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
    
    public void setIconBitmap(final Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }
    
    public Bitmap getImageBitmap() {
        return this.imageBitmap;
    }
    
    public Bitmap getIconBitmap() {
        return this.iconBitmap;
    }
}
