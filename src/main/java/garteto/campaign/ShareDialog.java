/*
 * Full-screen exit dialog: Cancel dismisses it and Quit finishes the game's activity context. Each
 * time it starts, it replaces the message with promo_text carrying the configured promoValue. It
 * skips this when UserDataManager or its userData is null, when gameConfig.showPromo is false, or
 * when the configVersion resource equals "5"; the layout's own text then stays. Click listeners
 * are attached in onStart on both paths.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.util.FontCache;

public class ShareDialog extends Dialog implements View.OnClickListener {

	public String message = null;

	private Typeface font;

	public ShareDialog(Context context, int theme) {
		super(context, theme);

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// Clearing FLAG_FORCE_NOT_FULLSCREEN stops it from overriding the fullscreen flag just
		// set.
		getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.share_dialog);

		font = FontCache.getRisqueFont(context);
		
		((Button)findViewById(R.id.btn_cancel)).setTypeface(font, Typeface.BOLD);
		((Button)findViewById(R.id.btn_quit)).setTypeface(font, Typeface.BOLD);
		((TextView)findViewById(R.id.exitTxt)).setTypeface(font);
	}

	@Override
	protected void onStart() {
		super.onStart();	
		
		// The null checks run first, so gameConfig is read only once both the manager and its
		// userData exist.
		if (UserDataManager.getInstance() == null || UserDataManager.getInstance().userData == null 
				|| !UserDataManager.getInstance().userData.gameConfig.showPromo 
				|| this.getContext().getResources().getString(R.string.configVersion).equals("5")){
			findViewById(R.id.btn_quit).setOnClickListener(this);
			findViewById(R.id.btn_cancel).setOnClickListener(this);
			
			return;
		}
		
	    // promo_text is a format string that receives promoValue as its string form; the formatted
	    // result is then rendered as HTML, so markup in the resource is honoured.
	    String exitText = String.format(getContext().getResources().getString(R.string.promo_text),
	    								String.valueOf(UserDataManager.getInstance().userData.gameConfig.promoValue));
		((TextView)findViewById(R.id.exitTxt)).setText(Html.fromHtml(exitText));
	
		findViewById(R.id.btn_quit).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_cancel:
				dismiss();
				break;
			case R.id.btn_quit:
				VikingGame.getInstance().activityContext.finish();
				break;
		}
		
	}


}
