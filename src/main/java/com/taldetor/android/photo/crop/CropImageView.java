/*
 * Image view that draws the crop highlights over the picture and lets the user pick, move and
 * resize them. Every change to the image matrix, whether from layout, zoom or pan, is copied into
 * each CropHighlight's matrix so the highlights stay aligned with the image. In select mode a
 * touch focuses one highlight and lifting the finger makes it the crop target. Otherwise a touch
 * drags the highlight it hits, after which the view zooms and pans to keep that highlight framed.
 * The view must be hosted by a CropImage, whose saving, selectMode and highlight fields it reads
 * and writes.
 */
package com.taldetor.android.photo.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

class CropImageView extends ImageViewTouchBase {   
	
	/**
	 * CropHighlight entries, drawn in list order; CropImage clears the list after saving.
	 */
	ArrayList highlights = new ArrayList();
	
	/**
	 * The highlight being dragged, set on ACTION_DOWN and cleared on ACTION_UP.
	 */
	CropHighlight activeHighlight = null;
	
	/**
	 * Hit code from getHit on ACTION_DOWN, passed to handleMotion on every move until the finger
	 * lifts.
	 */
	int handleType;
	
	/**
	 * Last pointer position, so each move applies only the change since the previous event.
	 */
	float touchX, touchY;
		                	
    public CropImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    /**
     * Layout can change the image matrix, so every highlight takes the new matrix and the focused
     * one is zoomed back into view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
                
        if(getBitmap() != null) {
        	Iterator it = highlights.iterator();
        	while(it.hasNext()) {
        		CropHighlight h = (CropHighlight) it.next();
        		h.matrix.set(getImageMatrix());
        		h.invalidate();
        		
        		if(h.focused) {        		
        			zoomToHighlight(h);
        		}
        	}
        }
    }
             
    @Override
    protected void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        
        Iterator it = highlights.iterator();
                
        while(it.hasNext()) {
        	CropHighlight h = (CropHighlight) it.next();
    		h.matrix.set(getImageMatrix());
    		h.invalidate();
        }
    }

    @Override
    protected void postTranslate(float dx, float dy) {
        // Applies the same translation to each highlight's matrix instead of copying the whole
        // image matrix.
        super.postTranslate(dx, dy);  
        
        for(int i = 0; i < highlights.size(); i++) {
            CropHighlight h = (CropHighlight) highlights.get(i);
        	h.matrix.postTranslate(dx, dy);
    		h.invalidate();
		}
    } 
    
    /**
     * Clears focus everywhere, then focuses only the first highlight the touch lands on. A touch
     * that misses every highlight leaves none focused.
     */
    private void selectHighlightAt(MotionEvent event) {
    	// Clear selection
    	for(int i = 0; i < highlights.size(); i++) {
            CropHighlight h = (CropHighlight) highlights.get(i);
            h.setFocus(false);
    		h.invalidate();
		}
    	// Try to select a new item
		for(int i = 0; i < highlights.size(); i++) {
            CropHighlight h = (CropHighlight) highlights.get(i);
            int handle = h.getHit(event.getX(), event.getY());

            // 1 means the touch missed this highlight
            if(handle == 1) {
            	continue;
            }
            if(!h.hasFocus()) {
	            h.setFocus(true);
	    		h.invalidate();
            }
            break;
		}
		invalidate();		
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The cast requires the view's context to be a CropImage.
    	CropImage cropImage = (CropImage)getContext();
        // Returning false while a save runs ignores every touch.
        if (cropImage.saving) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	if(cropImage.selectMode) {
    			selectHighlightAt(event);        		
        	} else {
	            for(int i = 0; i < highlights.size(); i++) {
	                CropHighlight h = (CropHighlight) highlights.get(i);
	                
		            int handle = h.getHit(event.getX(), event.getY());
	                if(handle == 1) { 
	                	continue;
	                }
	                
	                // Only the first highlight hit takes the gesture, and handleType and the start
	                // point are kept for the moves that follow.
	                handleType = handle;
	                
	                activeHighlight = h;
	                
	            	touchX = event.getX();
	            	touchY = event.getY();
	            	
	                // 32 means the touch is inside the highlight, so it is moved rather than resized
	                activeHighlight.setMode( handleType == 32 ? CropHighlight.Mode.Move : CropHighlight.Mode.Grow);
	                
	            	break;
	            }
        	}
            break;
        case MotionEvent.ACTION_UP:
        	// The first focused highlight becomes the crop target, the rest are hidden and select
        	// mode ends. The early return skips the recentering below.
        	if(cropImage.selectMode) {
        		for(int i = 0; i < highlights.size(); i++) {
                    CropHighlight h = (CropHighlight) highlights.get(i);
                    if(h.hasFocus()) {
                    	cropImage.highlight = h;
                		
                    	// Hide the other highlights
                		for(int k = 0; k < highlights.size(); k++) {
	                		if(k != i) {
	                			CropHighlight next = (CropHighlight) highlights.get(k);
	                			next.setHidden(true);
	                		}
                		}
                		
                    	this.zoomToHighlight(h);
                		((CropImage)getContext()).selectMode = false;
                		return true;
                    }
				}        		
        	} else if(activeHighlight != null) {
        		// At the end of a drag the highlight is reframed and its mode reset.
        		zoomToHighlight(activeHighlight);
            	activeHighlight.setMode(CropHighlight.Mode.None);                    	
        	}
    		activeHighlight = null;            	
            break;
        case MotionEvent.ACTION_MOVE:
        	if(cropImage.selectMode) {
        		selectHighlightAt(event);
        	} else if(activeHighlight != null){	
        		// Move activeHighlight
        		
        		float dx = event.getX() - touchX;
        		// Example: moving from x 100 to x 112 passes dx 12, and touchX then becomes 112
        		// for the next event.
        		float dy = event.getY() - touchY;

        		activeHighlight.handleMotion(handleType, dx, dy);
        			
        		touchX = event.getX();
        		touchY = event.getY();
                
                // A drag that pushes the highlight past the view's edges pans the image back.
                clampToView(activeHighlight);
        		
        	}
            break;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            center(true, true);
            break;
        case MotionEvent.ACTION_MOVE:
            // if we're not zoomed then there's no point in even allowing the user to move the image around.  this call to center puts it back to the normalized location.
            if (getScale() == 1F) {
                // At scale 1 the image snaps back to center, so it cannot be dragged while
                // unzoomed.
                center(true, true);
            }
            break;
        }

        return true;
    }

    /**
     * Pans just enough to bring the highlight's draw rectangle inside the view bounds. When both
     * sides overflow, the left or top edge wins.
     */
    private void clampToView(CropHighlight h) {
		Rect cb = h.drawRect;
        
        // Example: bounds 0 to 480 and a rectangle from -20 to 300 give deltaX 20, a pan right by
        // 20. A rectangle from 10 to 500 gives deltaX 0, so deltaRight of -20 is used.
        int deltaX = Math.max(0, getLeft() - cb.left);
        int deltaRight = Math.min(0, getRight() - cb.right);
        int deltaY = Math.max(0, getTop() - cb.top);
        int deltaBottom = Math.min(0, getBottom() - cb.bottom);
        
        if (deltaX == 0) {
        	deltaX = deltaRight;
        }
        
        if(deltaY == 0) {
        	deltaY = deltaBottom;
        }
        
        if (deltaX != 0 || deltaY != 0) {
            panBy(deltaX, deltaY);
	    } 
    }

	/**
	 * Zooms so the highlight fills 60 percent of the view in its tighter dimension, never below
	 * scale 1. The zoom is skipped when the change is within 10 percent of the target.
	 */
	private void zoomToHighlight(CropHighlight h) {
    	
		final float MARGIN = 0.6F;
		final double LAZY_THRESHOLD = 0.1;
		final float ANIM_TIME = 300;
		
		Rect cb = h.drawRect;

	    float cw = cb.width();
	    float ch = cb.height();

	    float z = getScale();
        // Example: a 1000x800 view, a 300x400 highlight on screen and scale 1 give min(2.0, 1.2) =
        // 1.2. That differs from 1 by about 17 percent of 1.2, so the zoom runs.
        z = Math.min(getWidth() / cw * MARGIN, getHeight() / ch * MARGIN) * z;
        z = Math.max(1f, z);
        
        // if we're already close to the target zoom level then don't zoom at all.
        if (Math.abs(z - getScale()) / z > LAZY_THRESHOLD) {
        	// The zoom centers on the highlight's image-space center, mapped through the image
        	// matrix into view coordinates.
        	float[] pos = {h.imageRect.centerX(), h.imageRect.centerY()};
        	
        	getImageMatrix().mapPoints(pos);
        	
            zoomTo(z, pos[0], pos[1], ANIM_TIME);
        }
        
        // Clamping runs even when the zoom is skipped.
        clampToView(h);
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
        
    	// CropImage recycles the source bitmap while saving, and drawing a recycled bitmap throws,
    	// so nothing is drawn until a new bitmap is set.
    	if(getBitmap() != null && getBitmap().isRecycled()) {
    		return;
    	}
    	// Draw the image
    	super.onDraw(canvas);
    	
    	// Draw the highlights
    	for(int i = 0; i < highlights.size(); i++) {
            ((CropHighlight)highlights.get(i)).draw(canvas);
        }
    }
    
    /**
     * The new highlight is drawn on top of the existing ones.
     */
    public void addHighlight(CropHighlight hl) {
        highlights.add(hl);
        invalidate();
    }
}
