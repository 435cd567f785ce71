package garteto.resources;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taldetor.android.Logger;

class CommentListener implements DialogInterface.OnClickListener {
    private final Context context;

    CommentListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.d("Comment this app clicked") ;
        String market_url = "";
        if(ResourceManager.hasResource(context, "string", "configVersion")) {
        	String configVersion = context.getString(ResourceManager.getStringId(context, "configVersion"));
        	// The resource name is built from the version, e.g. configVersion "2" reads
        	// market_url_2, and the package name is appended to that value below.
        	market_url = context.getString(ResourceManager.getStringId(context, "market_url_" + configVersion));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The empty string covers both a missing configVersion resource and an empty configured
        // prefix.
        if ("".equals(market_url)) {
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        } else {
            intent.setData(Uri.parse(market_url + context.getPackageName()));
        }
        
        // Start failures, e.g. no app able to handle the intent, are only printed.
        try {
            context.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
