/*
 * Full-screen, title-less dialog on a dimmed backdrop, built from one layout whose optional parts
 * all start hidden. Each builder method reveals one part, fills it and returns the dialog, so
 * calls chain, such as setItemName, then setBuyButton, then show. The back key cancels it only
 * when the network is connected; otherwise a no-connection toast appears and the dialog stays
 * open.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.api2.ServerApi;
import garteto.util.AppUtils;
import garteto.util.FontCache;

public class ConfirmDialog extends Dialog {

	private Typeface	typeface;
	private Button		skipButton;
	private Button		buyButton;

	public ConfirmDialog(Context context) {
		super(context, R.style.Theme_Transparent);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 0x77000000 is ARGB: alpha 0x77 (119 of 255, about 47% opaque) over black, which dims the
		// screen behind the dialog.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.confirm_dialog);

		// Hiding everything first means only the parts a caller sets will show; no method here
		// reveals the share button.
		this.findViewById(R.id.txtItemName).setVisibility(View.GONE);
		this.findViewById(R.id.txtData).setVisibility(View.GONE);
		this.findViewById(R.id.imgContainer).setVisibility(View.GONE);
		this.findViewById(R.id.txtExplainContainer).setVisibility(View.GONE);
		this.findViewById(R.id.btnSkip).setVisibility(View.GONE);
		this.findViewById(R.id.btnBuy).setVisibility(View.GONE);
		this.findViewById(R.id.txtData).setVisibility(View.GONE);
		this.findViewById(R.id.warningText).setVisibility(View.GONE);

		this.findViewById(R.id.shareButton).setVisibility(View.GONE);

		// One cached font is applied to the buttons and texts so the whole dialog shares it; the
		// level text is also forced to white.
		this.typeface = FontCache.getRisqueFont(context);

		// The buttons are kept in fields so callers can reach them through the getters after
		// building.
		skipButton = (Button) findViewById(R.id.btnSkip);
		buyButton = (Button) findViewById(R.id.btnBuy);

		((Button) this.findViewById(R.id.btnBuy)).setTypeface(typeface);
		((Button) this.findViewById(R.id.btnSkip)).setTypeface(typeface);
		((TextView) this.findViewById(R.id.txtData)).setTypeface(typeface);
		((TextView) this.findViewById(R.id.txtItemName)).setTypeface(typeface);
		((TextView) this.findViewById(R.id.txtExplain)).setTypeface(typeface);
		((TextView) this.findViewById(R.id.txt_level))
				.setTypeface(FontCache.getRisqueFont(context));
		((TextView) this.findViewById(R.id.txt_level)).setTextColor(Color.WHITE);

	}

	public ConfirmDialog setItemName(CharSequence item) {
		findViewById(R.id.txtItemName).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.txtItemName)).setText(item);
		return this;
	}

	/**
	 * The resource variants resolve the id through the context's resources; an unknown id makes
	 * getString throw Resources.NotFoundException.
	 */
	public ConfirmDialog setItemNameResource(int resId) {
		findViewById(R.id.txtItemName).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.txtItemName)).setText(getContext().getResources()
				.getString(resId));
		return this;
	}

	/**
	 * The container is revealed, not just the text view, because the constructor hid the
	 * container.
	 */
	public ConfirmDialog setExplainText(CharSequence txt) {
		findViewById(R.id.txtExplainContainer).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.txtExplain)).setText(txt);
		return this;
	}

	public ConfirmDialog setExplainResource(int resId) {
		findViewById(R.id.txtExplainContainer).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.txtExplain)).setText(getContext().getResources()
				.getString(resId));
		return this;
	}

	/**
	 * Replaces any earlier listener on the button; a click doesn't close the dialog by itself, so
	 * the listener must call dismiss when it should close.
	 */
	public ConfirmDialog setSkipButton(CharSequence text, View.OnClickListener onClickListener) {
		findViewById(R.id.btnSkip).setVisibility(View.VISIBLE);
		((Button) this.findViewById(R.id.btnSkip)).setText(text);
		((Button) this.findViewById(R.id.btnSkip)).setOnClickListener(onClickListener);
		return this;
	}

	public ConfirmDialog setSkipButtonResource(int resId, View.OnClickListener onClickListener) {
		return setSkipButton(getContext().getResources().getString(resId), onClickListener);
	}

	public ConfirmDialog setBuyButton(CharSequence text, View.OnClickListener onClickListener) {
		findViewById(R.id.btnBuy).setVisibility(View.VISIBLE);
		((Button) this.findViewById(R.id.btnBuy)).setText(text);
		((Button) this.findViewById(R.id.btnBuy)).setOnClickListener(onClickListener);
		return this;
	}

	public ConfirmDialog setBuyButtonResource(int resId, View.OnClickListener onClickListener) {
		return setBuyButton(getContext().getResources().getString(resId), onClickListener);
	}

	/**
	 * The drawable becomes the view's background, not its image, so any image bitmap would draw
	 * over it.
	 */
	public ConfirmDialog setImage(Drawable drawable) {
		findViewById(R.id.imgContainer).setVisibility(View.VISIBLE);
		((ImageView) this.findViewById(R.id.img)).setBackgroundDrawable(drawable);
		return this;
	}

	/**
	 * The bitmap is cleared first so that only the resource drawable, set as background by
	 * setImage, is seen.
	 */
	public ConfirmDialog setImageResource(int resId) {
		((ImageView) this.findViewById(R.id.img)).setImageBitmap(null);
		findViewById(R.id.imgContainer).setVisibility(View.VISIBLE);
		return setImage(getContext().getResources().getDrawable(resId));
	}

	public ConfirmDialog setLevelText(CharSequence txt) {
		findViewById(R.id.txt_level).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.txt_level)).setText(txt);
		return this;
	}

	/**
	 * Returns true for every key code, so all key presses are consumed. Keys other than back do
	 * nothing, and back never reaches the default dismiss.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Without a network the dialog can't be left with back; the user only gets a short
			// toast.
			if (!VikingGame.getInstance().isNetworkConnected()) {
				AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(),
						R.string.no_connection, Toast.LENGTH_SHORT);
			} else {
				// The request queue is woken before the dialog goes away, as a cancel that its cancel
				// listener hears.
				ServerApi.wakeRequestQueue(null);
				cancel();
			}
			break;
		}
		return true;
	}

	public Button getSkipButton() {
		return skipButton;
	}

	public Button getBuyButton() {
		return buyButton;
	}

}
