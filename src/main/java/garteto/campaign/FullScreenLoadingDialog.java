/*
 * Shows a full-screen, title-less loading screen that uses the transparent theme and the
 * loading_dialog layout, and sets the Risque font on its text.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnoria.viking.R;

import garteto.util.FontCache;

public class FullScreenLoadingDialog extends Dialog {

    private Context context;
	
	public FullScreenLoadingDialog(Context context) {
		super(context, R.style.Theme_Transparent);
		this.context = context;
        // Android requires window features to be requested before setContentView, so this call
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.loading_dialog);
        TextView tv = ((TextView) this.findViewById(R.id.loadingText));
        tv.setTypeface(FontCache.getRisqueFont(context));
	}
}
