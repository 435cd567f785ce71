/*
 * Lets the user choose a region of a picture and returns the cropped bitmap to the caller.
 * onCreate reads the sizing and output options from the intent. It decodes the source from a
 * serialized buffer or a file path, or from the data URI for the camera crop action. setupViews
 * then binds the rotate, discard and save buttons and runs face detection under a progress dialog.
 * CropImageView shares state through the package-visible fields: it reads saving and selectMode
 * and stores the chosen highlight, which saveCroppedImage uses as the crop rectangle. The result
 * is either returned inline or handed to a progress-dialog callback, and persistResult writes it
 * out and finishes with its location.
 */
package com.taldetor.android.photo.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calnoria.viking.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import garteto.resources.ImageSaver;
import garteto.resources.StorageUtils;
import garteto.util.AppUtils;

/**
 * The activity can crop specific region of interest from an image.
 *
 *
 */
public class CropImage extends MonitoredActivity {
    
    /* For intent params */
	public static final String IMAGE_PATH = "imagePath";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String DEGREE = "degree";
	public static final String CACHE_FOLDER = "cacheFolder";
	public static final String BUFFER_DATA = "bufferData";
	public static final String IMAGE_NAME = "imageName";
	public static final String ACTION_INLINE_DATA = "inline-data";
	public static final String DATA = "data";
	public static final String OUTPUT = "output";
	public static final String OUTPUT_FORMAT = "outputFormat";
	
	
    /**
     * Aspect ratio terms from the aspectX and aspectY extras; they are zero when absent.
     */
    int aspectX;
    int aspectY;
    /**
     * Target output size. When both values are nonzero, saveCroppedImage either copies the crop
     * centered into exactly this size or scales to it.
     */
    private int outputX;
    private int outputY;
    /**
     * Read from the scale extra and true by default. Together with an output size, false selects
     * the unscaled, centered-copy path.
     */
    private boolean scaleCrop;
    
    /**
     * When true, touches in CropImageView pick among the highlights instead of dragging one.
     */
    boolean selectMode;
    /**
     * Set once a save begins. It blocks a second save and makes CropImageView ignore all touches.
     */
    boolean saving;

    private boolean wallpaperMode = false;
    boolean circleCrop = false;
    /**
     * On unless the caller passes noFaceDetection as true.
     */
    boolean faceDetection = true;
    
    /**
     * Created while onCreate runs on the main thread, so anything posted through it, such as
     * CropCompleteRunnable, runs on that thread.
     */
    final Handler handler = new Handler();
    private boolean scaleUpIfNeeded = true; 

    /**
     * Input picture. saveCroppedImage recycles it, which is why rotate and CropImageView.onDraw
     * check isRecycled.
     */
    Bitmap sourceBitmap;
    CropImageView cropView;
    CropHighlight highlight;
    CropTask cropTask;
    
    private String imagePath = null;
    /**
     * When present, this buffer is decoded instead of imagePath, and persistResult saves the crop
     * back into a buffer.
     */
    private HashMap bufferData = null;
    private String cacheFolder = "";
    private String imageName = "";
    /**
     * True when the intent action is the camera crop action. The bitmap then comes from the data
     * extra or the data URI instead of ImageSaver.
     */
    private boolean cameraCropAction = false; 
    
    /**
     * Replaced only when an output URI is given together with an outputFormat name.
     */
    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    private Uri outputUri = null;
    
    Runnable refreshRunnable = new CropImageRefresher(this);

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent dataIntent = getIntent();
        Bundle dataExtras = dataIntent.getExtras();
        // A missing bundle becomes an empty one, so the reads below yield defaults: null for
        // strings, zero for ints, and the stated default for booleans.
        if (dataExtras == null) {
            dataExtras = new Bundle();
        }
        
		bufferData = (HashMap)dataExtras.getSerializable(BUFFER_DATA);
		imagePath = dataExtras.getString(IMAGE_PATH);
		// These values go to the ImageSaver decoders and read as zero when absent.
		int width = dataExtras.getInt(WIDTH);
		int height = dataExtras.getInt(HEIGHT);
		int degree = dataExtras.getInt(DEGREE);
        
		// check the action
		cameraCropAction = "com.android.camera.action.CROP".equals(getIntent().getAction());
	      
		// read target uri if any and the output.
	    outputUri = (Uri)dataExtras.getParcelable(OUTPUT);
	    if(outputUri != null) {
	    	String outputFormatName = dataExtras.getString(OUTPUT_FORMAT);
	    	
	    	if(outputFormatName != null) {
	    		// valueOf needs an exact constant name such as PNG; any other string throws
	    		// IllegalArgumentException.
	    		outputFormat = Bitmap.CompressFormat.valueOf(outputFormatName); 
	    	}
	    }
	      
	    // read the bitmap
        if (dataExtras != null) {
            // An inline bitmap here spares the camera crop action from reading its data URI.
            sourceBitmap = (Bitmap) dataExtras.getParcelable(DATA);
            aspectX = dataExtras.getInt("aspectX");
            aspectY = dataExtras.getInt("aspectY");
            outputX = dataExtras.getInt("outputX");
            outputY = dataExtras.getInt("outputY");
            scaleCrop = dataExtras.getBoolean("scale", true);
            scaleUpIfNeeded = dataExtras.getBoolean("scaleUpIfNeeded", true);
            
            if(dataExtras.containsKey("noFaceDetection")) {
            	// The extra asks to turn detection off, so its value is inverted.
            	faceDetection = dataExtras.getBoolean("noFaceDetection");
            	faceDetection = !faceDetection;
            }
        }
        
        if(dataIntent.hasExtra(CACHE_FOLDER)) {
        	cacheFolder = dataIntent.getStringExtra(CACHE_FOLDER);
        } else {
        	cacheFolder = getResources().getString(R.string.sin_photo_cache_dir);	
        }
        
        if(dataIntent.hasExtra(IMAGE_NAME)) {
        	imageName = dataIntent.getStringExtra(IMAGE_NAME);
        } else {
        	// The millisecond timestamp gives each run a distinct default name.
        	imageName =  "crop_tmp_"+String.valueOf(System.currentTimeMillis());	
        }
        
        // Outside the camera action, the bitmap comes from bufferData if set, otherwise from
        // imagePath, and replaces any inline data bitmap. A decode failure shows a toast, sets
        // result code 111 and returns before any view is built.
        if(!cameraCropAction) {
	        if(bufferData != null) {
	        	try {
	        		sourceBitmap = ImageSaver.decodeBuffer(bufferData, width, height, degree);
	        	} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToast(this, getResources().getString(R.string.sin_photo_msg_faild), Toast.LENGTH_SHORT);
					setResult(111);
					finish();
					return;
				}
	        } else {
	        	try {
	        		sourceBitmap = ImageSaver.decodeFile(imagePath, width, height, degree);
	        	} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToast(this, getResources().getString(R.string.sin_photo_msg_faild), Toast.LENGTH_SHORT);
					setResult(111);
					finish();
					return;
				}
	        }
        }
        
        // start crop action.
        if (cameraCropAction && sourceBitmap == null) {
        	// Reads the whole file at the URI's path into memory and decodes it. On an IOException
        	// a toast is shown and the activity finishes.
        	Uri dataUri = dataIntent.getData();
        	
        	BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        	bitmapOptions.inPurgeable = true;
        	
        	try {
				byte[] byteArray = ImageSaver.readFileBytes(dataUri.getPath());
				sourceBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bitmapOptions);
			} catch (IOException e) {
				e.printStackTrace();
				AppUtils.showToast(this, getResources().getString(R.string.sin_photo_msg_faild), Toast.LENGTH_SHORT);
				finish();
			}
        }
        
        // Finishing here still lets setupViews run, but startFaceDetection then returns early
        // because isFinishing is true.
        if (sourceBitmap == null) {
            setResult(111);
            finish();
        }

        setupViews();
        
    }
    
    /*
     * Intialize the layout and the view buttons.
     */
    private void setupViews() {

        // Also called by rotate, so each call re-inflates the layout, rebinds all three buttons
        // and runs face detection again on the current sourceBitmap.
        setContentView(R.layout.sin_photo_crop_image);
        
        cropView = (CropImageView) findViewById(R.id.sin_crop_image_view);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.sin_photo_crop_image_rotate).setOnClickListener(new RotateClickListener(this));
        // crop/cancel
        findViewById(R.id.sin_photo_crop_image_discard).setOnClickListener(new DiscardClickListener(this));
        // save
        findViewById(R.id.sin_photo_crop_image_save).setOnClickListener(new SaveClickListener(this));

        startFaceDetection();
    }
    
    /*
     * Invoked when rotate action clicked. 
     */
    final void rotate(){
    	// The source is recycled once a save starts, so rotating after that does nothing.
    	if(!sourceBitmap.isRecycled()) {
	    	Bitmap temp = ImageSaver.rotateBitmap(sourceBitmap, 90);
	    	// rotateBitmap may return the same instance, and only a new one lets the old bitmap be
	    	// recycled. The view is cleared first so it never draws the recycled bitmap.
	    	if(sourceBitmap != temp) {
	    		cropView.setImageBitmap(null);
	    		sourceBitmap.recycle();
	    		sourceBitmap = null;
	    		sourceBitmap = temp;
	    	}
	    	setupViews();
    	}
    }
    
    private void startFaceDetection() {
        // Stops here after onCreate has called finish because no bitmap was decoded.
        if (isFinishing()) {
            return;
        }
        
        cropView.setBitmap(sourceBitmap, true);
        
        String message = getString(R.string.crop_runningFaceDetection);
        
        // The view already shows sourceBitmap when FaceDetectionCallback runs under the progress
        // dialog.
        CropUtils.showProgressDialog(this, null, message, new FaceDetectionCallback(this), handler);
    }
    
    /*
     * cropper algorithm. 
     */
    final void saveCroppedImage() {
        // Returns early when no highlight has been chosen yet or a save is already running.
        if (highlight == null || saving) {
            return;
        }
        
        saving = true;

        Bitmap croppedImage;
        Rect r = highlight.getCropRect();
        int width;
        int height;
        
        // Fixed-size path: the crop is copied without scaling, centered, into an RGB_565 bitmap of
        // exactly outputX by outputY.
        if (outputX != 0 && outputY != 0 && !scaleCrop) {
            width = outputX;
            height = outputY;           
            
            croppedImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            
            Canvas canvas = new Canvas(croppedImage);
            Rect dstRect = new Rect(0, 0, width, height);

            // dx and dy are how much the crop exceeds the output. Example: a 300x80 crop with a
            // 200x100 output gives dx 100 and dy -20. r shrinks by 50 at each side to 200x80, and
            // dstRect shrinks by 10 at top and bottom to y 10 to 90. The extra width is trimmed
            // and the short height sits centered between blank bands.
            int dx = (r.width() - width);
            int dy = (r.height() - height);

            r.inset(Math.max(0, dx / 2), Math.max(0, dy / 2));

            dstRect.inset(Math.max(0, -dx / 2), Math.max(0, -dy / 2));

            canvas.drawBitmap(sourceBitmap, r, dstRect, null);
            cropView.clearImage();
            // The view is cleared just before the source is recycled, so it never draws the
            // recycled bitmap.
            sourceBitmap.recycle();
        } else {
            // Free-size path: the output matches the crop rectangle and uses ARGB_8888, so the
            // circle crop below can leave transparent pixels.
            width = r.width();
            height = r.height();

            // Create a new empty bitmap
            croppedImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(croppedImage);
            Rect dstRect = new Rect(0, 0, width, height);
            
            // Fill bitmap with picture data           
            canvas.drawBitmap(sourceBitmap, r, dstRect, null);
            cropView.clearImage();
            sourceBitmap.recycle();
            
            if (circleCrop) {// Create a canvas to support the circular crop.
                Canvas croppedImageCanvas = new Canvas(croppedImage);
                Path circularPath = new Path();
                circularPath.addCircle(croppedImage.getWidth() / 2.0F,croppedImage.getHeight() / 2.0F,croppedImage.getWidth() / 2.0F,Path.Direction.CW);
                // DIFFERENCE limits drawing to the area outside the circle, and CLEAR then erases
                // that area to transparent. The radius is half the bitmap's width.
                croppedImageCanvas.clipPath(circularPath,Region.Op.DIFFERENCE);
                croppedImageCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }

            // With an output size and scaling on, the crop is resized to outputX by outputY, with
            // scaleUpIfNeeded passed through.
            if (outputX != 0 && outputY != 0 && scaleCrop) {
                Matrix m = new Matrix();
                croppedImage = CropUtils.transformBitmap(m, croppedImage, outputX, outputY, scaleUpIfNeeded, true);
            }
        }
        
        // Shows the result in place of the recycled source and drops the highlights so only the
        // cropped image is drawn.
        cropView.setBitmap(croppedImage, true);
        cropView.center(true, true);
        cropView.highlights.clear();

        /* Return the bitmap inline if the caller asked for it */
        Bundle myExtras = getIntent().getExtras();
        
        // The caller gets the bitmap inline when it passed a data bitmap or set return-data. The
        // activity then finishes at once and writes nothing to storage.
        if (myExtras != null && (myExtras.getParcelable(DATA) != null || myExtras.getBoolean("return-data"))) {
                 
            Bundle extras = new Bundle();
            extras.putParcelable(DATA, croppedImage);

            setResult(RESULT_OK, (new Intent()).setAction(ACTION_INLINE_DATA).putExtras(extras));

            finish();
        } else {
        	//Persist processed image 
    
	        int msgid = this.wallpaperMode ? R.string.crop_wallpaper : R.string.working;
	        	        
	        String message = getResources().getString(msgid);
	        
	        // Otherwise CropDoneCallback receives the bitmap under a progress dialog. Its message
	        // depends on wallpaperMode, which this class never sets to true.
	        CropUtils.showProgressDialog(this, null, message, new CropDoneCallback(this, croppedImage), handler);
        }
    }
    
    /*
     * Persist cropped image and return its location as the result.
     */
    void persistResult(Bitmap croppedImage){
    	
    	// Without external storage only a toast is shown. No result is set, the activity stays
    	// open and saving remains true.
    	if(!StorageUtils.isExternalStorageAvailable()) {
    		AppUtils.showToast(this, getString(R.string.no_sd_card_available), Toast.LENGTH_SHORT);    		     		    	    
    	} else {    		
            File file = null;    
            HashMap data = null;
            /*
             * Check image source. 
             */
	        if(!getIntent().hasExtra(CACHE_FOLDER)) {
	        	
	        	// Without a CACHE_FOLDER extra, a buffer source is saved back to a buffer and a
	        	// file source to a PNG file. With that extra, the crop is written as PNG into the
	        	// given folder.
	        	if(bufferData != null) {
	        		data = ImageSaver.saveToBuffer(cacheFolder, imageName, croppedImage, this);
	        	} else {
	        		file = ImageSaver.saveToFile(cacheFolder, imageName, croppedImage, this, Bitmap.CompressFormat.PNG, false);
	        	}
	        	
			} else {
				file = ImageSaver.saveToFolder(cacheFolder, imageName, croppedImage, this, Bitmap.CompressFormat.PNG, false);
			}
	        
	        String croppedImagePath = null;
	        
	        // The path stays null in the buffer case, where the BUFFER_DATA extra carries the
	        // result instead.
	        if(file != null) {
	        	croppedImagePath = file.getAbsolutePath();
	        }
	        
	        Intent result = new Intent();
	        
	        result.putExtra("path", croppedImagePath);
	        
	        if(data != null) {
	        	result.putExtra(BUFFER_DATA, data);
	        }

	        setResult(RESULT_OK, result);
	        
	        // Posting instead of running directly makes CropCompleteRunnable execute after this
	        // method and finish have returned.
	        this.handler.post(new CropCompleteRunnable(this, croppedImage));
	        
	        finish();	      

        }        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
