/*
 * Shows a dialog where the player types a new name and sends it to the server. The OK button and
 * the keyboard's Done action both show the activity's loading overlay, then pass the field's text
 * to ServerApi.renameUser. They differ only in which response handler gets the reply. Those
 * handlers read nameInput, context, listener and currentName directly, which is why these fields
 * are package-private. Callers register a NameChangeListener through setListener to hear the
 * outcome.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.api2.ServerApi;
import garteto.util.FontCache;

public class ChangeNameDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Reports the outcome: onRenamed gets the name the server returned, and onError gets a
	 * localized error message.
	 */
	public interface NameChangeListener{
		public void onRenamed(String name);
		public void onError(String error);
	}
	
	EditText nameInput;
	Context context;
	private Typeface font;
	
	/**
	 * Set to the server-confirmed name by the success runnables, and stays null until a rename
	 * succeeds.
	 */
	String currentName = null;
	NameChangeListener listener = null;
	

	public ChangeNameDialog(Context context, int theme) {
		super(context, theme);

		setContentView(R.layout.change_name_dialog);

		this.context = context;
		
		font = FontCache.getRisqueFont(context);
		
		// Stops the soft keyboard from opening by itself when the dialog window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    TextView txtTitle = ((TextView)findViewById(R.id.txt_title));
	    txtTitle.setText(R.string.change_your_name);
	    txtTitle.setTypeface(font);
	    
		nameInput = ((EditText)findViewById(R.id.txt_name));
		nameInput.setText("");
		nameInput.setTypeface(font);
		nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Pressing Done on the keyboard starts the same rename request as OK, but through a
		// separate handler chain.
		nameInput.setOnEditorActionListener(new NameEditorActionListener(this));
		
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		((Button)(findViewById(R.id.btnOk))).setTypeface(FontCache.getRisqueFont(context));
	}
	
	public void setListener(NameChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel){
			this.dismiss();
		}
		
		// The two IDs differ, so at most one branch runs per click. After OK the dialog stays open
		// until a success response dismisses it.
		if (v.getId() == R.id.btnOk){
			VikingGame.getInstance().activity.showLoadingDialog("");
			final String newName = nameInput.getText().toString();
			ServerApi.renameUser(newName, new DialogRenameResponseHandler(this));
		}
	}

}
