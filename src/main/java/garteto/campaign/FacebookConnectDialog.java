/*
 * Shows a full-screen, title-less dialog over a dimmed background, with a title and body text in
 * the Risque font, a close control and a Google SignInButton. Clicking close only dismisses it;
 * clicking the sign-in button asks the game activity to start Google sign-in and then dismisses
 * it.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import com.google.android.gms.common.SignInButton;

import garteto.util.FontCache;

public class FacebookConnectDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Typeface typeface;

    public boolean connecting = false;

    public FacebookConnectDialog(Context context, int theme) {
        super(context, R.style.Theme_Transparent);
        this.context = context;

        // Window features must be requested before setContentView below, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // An alpha of 0x77 over black dims the game behind the dialog without hiding it.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));

        this.setContentView(R.layout.facebook_dialog);
        typeface = FontCache.getRisqueFont(context);

        TextView dialogTV = (TextView) this.findViewById(R.id.fb_connect_title);
        dialogTV.setTypeface(typeface);

        dialogTV = (TextView) this.findViewById(R.id.fb_connect_text);
        dialogTV.setTypeface(typeface);

        // Both controls share this dialog as their listener, and onClick tells them apart by view
        // id.
        this.findViewById(R.id.fb_connect_close).setOnClickListener(this);
        this.findViewById(R.id.google_sign_in_btn).setOnClickListener(this);
        ((SignInButton) this.findViewById(R.id.google_sign_in_btn)).setStyle(1, 0);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.fb_connect_close) {
            dismiss();
        } else if (view.getId() == R.id.google_sign_in_btn) {
            VikingGame.getInstance().activity.startGoogleSignIn();
            dismiss();
        }
    }
}
