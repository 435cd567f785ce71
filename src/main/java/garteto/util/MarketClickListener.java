package garteto.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import garteto.campaign.ConfirmDialog;
import garteto.resources.ResourceManager;

/**
 * Opens the store page for this package. The store URL prefix comes from a string resource named
 * "market_url_" plus the configVersion resource.
 */
class MarketClickListener implements View.OnClickListener {
    private final ConfirmDialog dialog;
    private final Context context;

    MarketClickListener(ConfirmDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String marketUrl = null;
        if (ResourceManager.hasResource(context, "string", "configVersion")) {
            String configVersion = context.getString(ResourceManager.getStringId(context, "configVersion"));
            marketUrl = context.getString(ResourceManager.getStringId(context, "market_url_" + configVersion));
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        // An empty configured URL falls back to the market scheme. If configVersion is missing,
        // marketUrl stays null and the URI becomes "null" plus the package name.
        if ("".equals(marketUrl)) {
            intent.setData(Uri.parse("market://details?id="
                    + context.getPackageName()));
        } else {
            intent.setData(Uri.parse(marketUrl + context.getPackageName()));
        }

        // Exceptions are caught so a device with no activity to handle the URI does not crash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
