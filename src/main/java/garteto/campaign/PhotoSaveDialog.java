/*
 * Full-screen translucent dialog that shows a captured photo with save and cancel buttons.
 * setPhoto stores the bitmap in a field that SaveBitmapTask and ClearPhotoTask both read. Save
 * posts SaveBitmapTask through the game's postToRender unless a save is in progress, then
 * dismisses. Cancel dismisses and schedules ClearPhotoTask 500 ms later.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

public class PhotoSaveDialog extends Dialog implements android.view.View.OnClickListener {
	// ===========================================================
	// Fields
	// ===========================================================
	Bitmap bitmap = null;
	/**
	 * SaveBitmapTask sets this while it writes the photo; a save click while it is true only
	 * dismisses the dialog.
	 */
	boolean saving = false;
	/**
	 * One instance serves every save click and reads the bitmap field when it runs, not when
	 * posted.
	 */
	Runnable saveTask = new SaveBitmapTask(this);
	// ===========================================================
	// Constructors
	// ===========================================================

	public PhotoSaveDialog(Context context, int theme) {
		// The theme argument is not used; Theme_Transparent is applied instead.
		super(context,R.style.Theme_Transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Alpha 0x77 over black dims the game behind the photo.
		this.getWindow().setBackgroundDrawable( new ColorDrawable(0x77000000));
		this.setContentView(R.layout.camera_dialog);
		this.findViewById(R.id.btn_photo_save).setOnClickListener(this);
		this.findViewById(R.id.btn_photo_cancel).setOnClickListener(this);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void setPhoto(Bitmap bitmap){
		this.bitmap = bitmap;
		((ImageView)this.findViewById(R.id.photo)).setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.btn_photo_save:
			// The bitmap is not released here, because SaveBitmapTask recycles it after saving.
			if(!saving) VikingGame.getInstance().postToRender(saveTask);
			dismiss();
			break;
		case R.id.btn_photo_cancel:
			dismiss();
			// release the photo once the dialog has gone
			new Handler().postDelayed(new ClearPhotoTask(this), 500);

			break;
		}
	}

}
