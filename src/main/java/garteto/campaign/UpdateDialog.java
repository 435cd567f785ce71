/*
 * Full-screen Android dialog that shows the game config's updateDialogText in the Abscissa font
 * and, on a button click, opens the config's updateDialogUrl with an ACTION_VIEW intent through
 * the game activity.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.battle.UserDataManager;
import garteto.util.FontCache;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private Typeface typefaceAbscissa;

	public UpdateDialog(Context context) {
		super(context, R.style.Theme_Transparent);
		setContentView(R.layout.update_dialog);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 0x77000000 is black at alpha 0x77, about 47% opaque, dimming the game behind the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
		typefaceAbscissa = FontCache.getAbscissaFont(context);

		findViewById(R.id.btn_update).setOnClickListener(this);

		Button b = (Button) findViewById(R.id.btn_update);
		b.setTypeface(typefaceAbscissa);

		TextView titleTxt = (TextView) findViewById(R.id.txt_title);
		titleTxt.setTypeface(FontCache.getAbscissaFont(context));

		TextView updateTxt = (TextView) findViewById(R.id.update_desc_txt);
		updateTxt.setTypeface(FontCache.getAbscissaFont(context));

		updateTxt.setText(UserDataManager.getInstance().userData.gameConfig.updateDialogText);

	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		// Both button ids share one branch, so either opens the same URL.
		case R.id.btn_update:
		case R.id.btn_close:

			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri
					.parse(UserDataManager.getInstance().userData.gameConfig.updateDialogUrl));

			// A failed start, such as no app able to open the URL, is only logged, so the game
			// keeps running.
			try {
				VikingGame.getInstance().activity.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;


		}

	}

}
