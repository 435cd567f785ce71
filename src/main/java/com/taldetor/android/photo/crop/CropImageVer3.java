/*
 * Crop screen that decodes the picture named by the imagePath extra and hands the rest of its
 * setup to CropImageVer3Starter, posted to run 100 ms after onCreate. The rotate, discard and save
 * buttons each get a listener built with this activity. The crop state lives in package-visible
 * fields: the bitmap, cropView, the crop settings and two progress dialogs. dismissDialogs closes
 * those dialogs whenever the activity stops.
 */
package com.taldetor.android.photo.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.calnoria.viking.R;

import garteto.resources.ImageSaver;
import garteto.util.AppUtils;

/**
 * The activity can crop specific region of interest from an image.
 *
 *
 */
public class CropImageVer3 extends Activity {
	
    int aspectX;
    int aspectY;
    boolean rotated;
    int outputX;
    int outputY;
    boolean scale;

    boolean faceDetection = true;
    boolean circle = false;
    boolean scaleUpIfNeeded = true; 

    ProgressDialog progressDialog = null;
    ProgressDialog savingDialog = null;
    
    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    private Uri outputUri = null;
    
    ContentResolver resolver;

    Bitmap croppedBitmap;
    Bitmap bitmap;
    CropHelper cropHelper;
    CropImageViewVer3 cropView;
    
    /**
     * Static, so one value is shared by every instance of this activity in the process.
     */
    static boolean processing;
    
    Handler handler = new Handler();
    
    Runnable refreshRunnable = new CropImageVer3Refresher(this);
    
     @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        resolver = getContentResolver();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sin_photo_crop_image_v3);
        
        cropView = (CropImageViewVer3) findViewById(R.id.sin_crop_image_view);

        // Any exception in this block, including the one thrown when the intent carries no extras
        // at all, is logged and finishes the activity. The buttons are wired either way.
        try {
        	 //Read Bundle parameters 
	        Bundle extras = getIntent().getExtras();
	        
	        String imagePath = extras.getString("imagePath");
			int width = extras.getInt("width");
			int height = extras.getInt("height");
			int degree = extras.getInt("degree");
	        
	        if (extras != null) {
	            // The settings come from the extras, but the decodeFile call below replaces bitmap
	            // with the decoded file in every case.
	            bitmap = (Bitmap) extras.getParcelable("data");
	            aspectX = extras.getInt("aspectX");
	            aspectY = extras.getInt("aspectY");
	            outputX = extras.getInt("outputX");
	            outputY = extras.getInt("outputY");
	            scale = extras.getBoolean("scale", true);
	            scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);
	            
	            if(extras.containsKey("noFaceDetection")) {
	            	faceDetection = extras.getBoolean("noFaceDetection");
	            	faceDetection = !faceDetection;
	            }
	        }
	        
	       try {
				// A decoding error shows a toast, sets result 111 and returns before the starter
				// is posted or the buttons are wired.
				bitmap = ImageSaver.decodeFile(imagePath, width, height, degree);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showToast(this, getResources().getString(R.string.sin_photo_msg_faild), Toast.LENGTH_SHORT);
				setResult(111);
				this.finish();
				return;
			}
	        
	        // A null decode result finishes the activity, yet the starter is still posted and the
	        // buttons are still wired.
	        if (bitmap == null) {
	            setResult(111);
	            finish();
	        }
	        
	        // The starter runs on the main thread 100 ms later, after onCreate has returned.
	        handler.postDelayed(new CropImageVer3Starter(this), 100);
	        
        } catch (Exception e) {
            Log.e("CropImage", "Failed to load bitmap", e);
            finish();
        }
        
        findViewById(R.id.sin_photo_crop_image_discard).setOnClickListener(new CropImageVer3DiscardListener(this));
        
        findViewById(R.id.sin_photo_crop_image_rotate).setOnClickListener(new CropImageVer3RotateListener(this));
        
        findViewById(R.id.sin_photo_crop_image_save).setOnClickListener(new CropImageVer3SaveListener(this));

    }
     
     /**
      * Rotates by 90 degrees on each call. The old bitmap is recycled only when rotateBitmap
      * returns a new instance, and the view then gets the new bitmap and is redrawn.
      */
     final void rotateBitmap(){
     	Bitmap temp = ImageSaver.rotateBitmap(bitmap, 90);
     	if(bitmap != temp) {
     		bitmap.recycle();
     		bitmap = null;
     		bitmap = temp;
     	}
     	cropView.setBitmap(bitmap, true);
     	cropView.invalidate();
     }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Both progress dialogs are closed whenever the activity stops.
        dismissDialogs();
        super.onStop();
    }

    /**
     * Nulling each dialog after dismissing it makes repeated calls do nothing.
     */
    final synchronized void dismissDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (savingDialog != null) {
            savingDialog.dismiss();
            savingDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Erases the rectangle from (0,0) to width by height to fully transparent pixels; the CLEAR
     * transfer mode ignores the paint color.
     */
    final void clearCanvas(int width, int height, Canvas canvas) {
        Paint p = new Paint();
        p.setColor(0);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(0, 0, width, height, p);
    }
}
