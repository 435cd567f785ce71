/*
 * Presents a dialog with a language spinner, a notification toggle and a skip button, reading
 * their initial values from GamePreferences and writing changes straight back. Picking a language
 * always stores it as the new language version; when it differs, ignoring case, from the language
 * read at construction, the stored versions are reset, the language toast is turned off and the
 * game activity is asked to show dialog 9. The show and dismiss overrides keep the showing flag in
 * step with the window, which isVisible reports.
 */
package com.calnoria.android.game.viking.toppanel;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.Languages;
import garteto.battle.GamePreferences;
import garteto.util.ScreenConstants;

import java.util.Arrays;

public class LanguageDialog extends Dialog implements View.OnClickListener, 
AdapterView.OnItemSelectedListener, ScreenConstants{
	
	public static LanguageDialog instance;
	private String selectedItem;
	private String previousItem;
	/**
	 * Updated only by the show and dismiss overrides, so it reflects calls made through this
	 * class.
	 */
	private boolean showing;
	
	
	public boolean isVisible(){return showing;};
	public void setShowing(boolean isShowing){showing = isShowing;};
	
	@Override
	public void dismiss() {
		super.dismiss();
		setShowing(false);	
	}
	
	@Override
	public void show() {
		super.show();
		setShowing(true);	
	}
	
	/**
	 * Routes through show and dismiss so the showing flag is updated along with the window.
	 */
	public void setVisible(boolean visible){
		if(visible == false){
			dismiss();
		}
		else if(visible == true){
			show();
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSkip:
			dismiss();
			break;
		case R.id.toggleBtn_notification:
			ToggleButton toggle = (ToggleButton)view;
			// The toggle's new checked state is saved as soon as it is clicked.
			GamePreferences.getInstance().setNotificationsOn(toggle.isChecked());
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Indexes Languages.names, the same array the spinner's adapter displays, so the position
		// matches the shown entry.
		selectedItem = Languages.names[position];
		selectedItem = Languages.resolve(selectedItem);
		// previousItem is set only in the constructor, so every selection is compared with the
		// language stored when the dialog opened; the Spinner also reports its initial selection,
		// which passes through here as well.
		boolean changed = !selectedItem.equalsIgnoreCase(previousItem);
		
		selectLanguage(selectedItem, changed);
	}
	
	public void selectLanguage(String language, boolean changed){
		// Stored before the check, so even an unchanged selection is written again.
		GamePreferences.getInstance().setNewLanguageVersion(language);
		  	if(changed)	{
		  		/* if inGameLanguage changed, versions should be reset and language toast disabled*/
		  		GamePreferences.getInstance().resetVersions();
		  		GamePreferences.getInstance().setLanguageToast(false);
		  		// VikingGame.getInstance() must be non-null here, otherwise this throws a
		  		// NullPointerException.
		  		VikingGame.getInstance().activity.showDialog(9);
	    	}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {	}
	
	/**
	 * The panel over the activity, a row at its top left below the HUD's bars, clear of the HUD's and
	 * the chat's controls and leaving the game beside it to touches: the spinner shows the stored
	 * language, the toggle whether notifications are on.
	 */
	public LanguageDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.language_dialog);
		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		// 118 dp converted to pixels; at density 2.0 the window sits 236 px below the top.
		getWindow().getAttributes().y = (int) (118 * activity.getResources().getDisplayMetrics().density);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		previousItem = GamePreferences.getInstance().getNewLanguageVersion();
		Spinner spinner = (Spinner)findViewById(R.id.spinner_language);
		spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Languages.names));
		// The stored value is looked up in languageCodes and that index is applied to a spinner
		// filled from Languages.names, so the two arrays are read as parallel.
		spinner.setSelection(Arrays.asList(languageCodes).indexOf(previousItem));
		spinner.setOnItemSelectedListener(this);
		ToggleButton toggle = (ToggleButton)findViewById(R.id.toggleBtn_notification);
		toggle.setChecked(GamePreferences.getInstance().isNotificationsOn());
		toggle.setOnClickListener(this);
		findViewById(R.id.btnSkip).setOnClickListener(this);
	}
}
