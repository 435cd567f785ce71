/*
 * Shows a full-screen promotion for an AdInfo, with its title, description, image and icon and a
 * play and a close button. Every click dismisses the dialog first. Play then opens the item's
 * actionUrl with an ACTION_VIEW intent started from the game's activity, while close clears the
 * stored activity.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.model.AdInfo;
import garteto.util.FontCache;

public class InstallingDialog extends Dialog implements View.OnClickListener {

    Activity activity;
    private AdInfo item;
    private Typeface descTypeface;
    private Typeface titleTypeface;
    
    public InstallingDialog(Activity activity,AdInfo item) {
        super(activity,R.style.Theme_Transparent);
        // The activity field is set only after the content view is in place; it supplies the
        // fonts' context and gates the play path.
        this.activity = null;
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
        setContentView(R.layout.fishland_installing_dialog);
        this.activity = activity;
        descTypeface = FontCache.getRisqueFont(this.activity);
        titleTypeface = FontCache.getAbscissaFont(this.activity);
        this.item = item;

        TextView tv = (TextView) findViewById(R.id.txt_title);
        tv.setTypeface(titleTypeface);
        tv.setText(item.title);
        
        tv = (TextView) findViewById(R.id.txt_app_desc);
        tv.setTypeface(descTypeface);
        tv.setText(item.description);
        
        Button btn = (Button) findViewById(R.id.btn_play);
        btn.setTypeface(titleTypeface);
        btn.setOnClickListener(this);
        
        findViewById(R.id.btn_close).setOnClickListener(this);
        ((ImageView)findViewById(R.id.img)).setImageBitmap(item.getImageBitmap());
        ((ImageView)findViewById(R.id.icon)).setImageBitmap(item.getIconBitmap());
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        if (v.getId() == R.id.btn_close) {
            // With the reference cleared, a later play tap on this same instance starts nothing,
            // because play checks the reference first.
            activity = null;
        } else if (v.getId() == R.id.btn_play) {
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.actionUrl));
                // Exceptions from startActivity, such as no app handling the URL, are printed and
                // swallowed, so the game keeps running.
                try {
                	VikingGame.getInstance().activity.startActivity(intent);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                }
        }
    }
}
