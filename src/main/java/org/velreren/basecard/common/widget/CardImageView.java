/*
 * An image view that changes its alpha while pressed and records the URI of the image it was last
 * asked to show. The inner ForwardingListener relays image-loading callbacks to an optional
 * delegate. On a final image it also keeps a weak reference to that image's info. The reference is
 * cleared each time loadImage(Uri, listener) starts a new load.
 */
package org.velreren.basecard.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.MotionEvent;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.utils.CardViewHelper;
import org.velreren.basecore.widget.QiyiDraweeView;

public class CardImageView extends QiyiDraweeView {
	CardViewHelper helper = new CardViewHelper(this);
	
	/**
	 * Checked with StateSet.stateSetMatches, so any drawable state that contains pressed counts,
	 * whatever other states it also holds.
	 */
	int[] pressedState = {
			android.R.attr.state_pressed
	};
	
	private String imageUri;
	
	/**
	 * Held weakly so the final image's info can be garbage collected. It is null before any final
	 * image and again after each loadImage(Uri, listener).
	 */
	private WeakReference<ImageInfo> imageInfoRef;
	
	/**
	 * Forwards image loading callbacks to a delegate and remembers the info of the final image.
	 */
	@SuppressWarnings("rawtypes")
	protected class ForwardingListener implements ControllerListener
	{
	    private ControllerListener delegate;

	    ForwardingListener() {
	    }

	    public void setDelegate(ControllerListener controllerlistener)
	    {
	        delegate = controllerlistener;
	    }

	    public void onSubmit(String s, Object obj)
	    {
	        if (delegate != null)
	            delegate.onSubmit(s, obj);
	    }

	    public void onIntermediateImageSet(String s, Object obj)
	    {
	    	// The cast lets null through but throws ClassCastException for a non-null object that
	    	// is not an ImageInfo. The final-image callback behaves the same way.
	    	this.notifyIntermediateImageSet(s, (ImageInfo) obj);
	    }

	    public void onFinalImageSet(String s, Object obj, Animatable animatable)
	    {
	    	this.notifyFinalImageSet(s, (ImageInfo) obj, animatable);
	    }

	    public void onIntermediateImageFailed(String s, Throwable throwable)
	    {
	        if (delegate != null)
	            delegate.onIntermediateImageFailed(s, throwable);
	    }

	    public void onFailure(String s, Throwable throwable)
	    {
	        if (delegate != null)
	            delegate.onFailure(s, throwable);
	    }

	    public void onRelease(String s)
	    {
	        if (delegate != null)
	            delegate.onRelease(s);
	    }
	    
	    public void notifyFinalImageSet(String s, ImageInfo imageinfo, Animatable animatable) {
	    	// Recorded even when no delegate is set, so the outer view keeps the final image's
	    	// info whether or not callbacks are forwarded.
	    	CardImageView.this.imageInfoRef = new WeakReference<ImageInfo>(imageinfo);
	        if (delegate != null)
	            delegate.onFinalImageSet(s, imageinfo, animatable);
	    }
	    
	    public void notifyIntermediateImageSet(String s, ImageInfo imageinfo) {
	    	if (delegate != null)
	            delegate.onIntermediateImageSet(s, imageinfo);
	    }
	}
	
	protected ForwardingListener forwardingListener = new ForwardingListener();
	
	private float pressedAlpha = 1.0f;

	private float normalAlpha = 1.0f;

	/**
	 * Stops a second state change during the same press from saving pressedAlpha as the normal
	 * alpha.
	 */
	private boolean pressedAlphaApplied;
	
	public CardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	@TargetApi(21)
	public CardImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public CardImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] stateSet = getDrawableState();
        // Example: alpha is 0.6 and the user presses. The view saves 0.6 and applies pressedAlpha;
        // on release it sets 0.6 again.
        if (StateSet.stateSetMatches(pressedState, stateSet)) {
        	if (!pressedAlphaApplied) {
        		normalAlpha = this.getAlpha();
        		pressedAlphaApplied = true;
        	}
			this.setAlpha(pressedAlpha);
        } else {
			pressedAlphaApplied = false;
			// Every change to a non-pressed state sets normalAlpha, which stays 1.0 until a press
			// has saved some other value.
			this.setAlpha(normalAlpha);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void loadImage(Uri uri, Object callerContext,
			ControllerListener<ImageInfo> controllerListener) {
		super.loadImage(uri, callerContext, controllerListener);
	}
	
	@Override
	public void setImageURI(String uri) {
		super.setImageURI(uri);
		imageUri = uri;
	}
	
	@Override
	public void loadImage(Uri uri,
			ControllerListener<ImageInfo> controllerListener) {
		// A null URI clears the remembered string instead of calling toString on null.
		if (uri != null) {
			imageUri = uri.toString();
		} else {
			imageUri = null;
		}
		super.loadImage(uri, controllerListener);
		// Runs after the new load has started, so info from the earlier image is not mistaken for
		// the new one.
		imageInfoRef = null;
	}
	
}
