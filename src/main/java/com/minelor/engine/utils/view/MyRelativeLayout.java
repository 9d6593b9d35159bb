/*
 * Root layout that caps its measured height at the screen height while text input is active and no
 * movie is playing. It also turns a Back press seen before the IME into one onImeBackKey call.
 * Both behaviours read the static flags TextInput.inputActive and VideoEngine.moviePlaying, and
 * the Back handling only works with a listener set through setImeBackKeyListener.
 */
package com.minelor.engine.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.utils.input.TextInput;
import com.minelor.engine.utils.video.VideoEngine;

public class MyRelativeLayout extends RelativeLayout {

	public interface ImeBackKeyListener {
		void onImeBackKey();
	}
	
	private ImeBackKeyListener imeBackKeyListener = null;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (TextInput.inputActive && !VideoEngine.moviePlaying) {
			// AT_MOST lets the layout measure smaller than the screen height but never taller,
			// whatever height spec the parent passed.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(DeviceInfo.getScreenHeight(), MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public ImeBackKeyListener getImeBackKeyListener() {
		
		return imeBackKeyListener;
	}
	
	public void setImeBackKeyListener(ImeBackKeyListener imeBackKeyListener) {
		
		this.imeBackKeyListener = imeBackKeyListener;
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		
        if (TextInput.inputActive && imeBackKeyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	
        	// The dispatcher state pairs a DOWN with its UP. The first unrepeated DOWN is tracked
        	// and consumed, and a tracked UP that is not cancelled calls the listener once.
        	// Repeated DOWNs and untracked UPs fall through to super.
        	KeyEvent.DispatcherState state = getKeyDispatcherState();
        	if (state != null) {
        		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
        			state.startTracking(event, this);
        			return true;
        		} else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
        			imeBackKeyListener.onImeBackKey();
        			return true;
        		}
        	}
        }
		
		// Keys other than Back, or any key when input is inactive or no listener is set, get the
		// default pre-IME dispatch.
		return super.dispatchKeyEventPreIme(event);
	}

}
