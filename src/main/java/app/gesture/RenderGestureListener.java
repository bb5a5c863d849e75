/*
 * Turns touch gestures into actions on a render view. Single-finger drags move a blur circle and
 * pan, flings go to the view, and pinches rescale the crop rectangle and zoom stored in the
 * activity's view model. Taps either start an animation or post a delayed action. The
 * GestureDetector and ScaleGestureDetector both call back into this object, and their callbacks
 * share the scaling and drag flags. onScaleBegin must capture the span, zoom and pivot before
 * onScale uses them, and onDown arms ignoreScroll so the first scroll of each touch is dropped.
 */
package app.gesture;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.lorrinex.handlers.ImageViewModel;

import app.lorrinex.handlers.PostedRunnable;
import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.vac.RenderView;

import media.GestureDetectorHolder;

import tasks.IndexedRunnable;

import touch.TouchHandler;

public final class RenderGestureListener implements GestureDetector.OnGestureListener,ScaleGestureDetector.OnScaleGestureListener
{
	public final RenderView view;
	public final GestureDetectorHolder gestureDetector;
	public final ScaleGestureDetector scaleDetector;
	/**
	 * Bound to the main looper, so the delayed tap action runs on the UI thread.
	 */
	public final Handler handler=new Handler(Looper.getMainLooper());
	public final IndexedRunnable longPressRunnable=new IndexedRunnable(this,13);
	public long downTime;
	public long lastTapTime;
	public float lastTapX;
	public float lastTapY;
	public float longPressX;
	public float longPressY;
	/**
	 * Largest distance in pixels on each axis between two taps that still counts as a double tap:
	 * eight times the dp4 dimension, e.g. 80 px when dp4 resolves to 10 px.
	 */
	public final int tapSlop;
	/**
	 * Set on the first one-finger scroll of a touch; a pinch that starts while it is set first
	 * ends the drag by finishing the blur gesture at lastX, lastY.
	 */
	public boolean dragStarted;
	public boolean panned;
	public boolean tapPending;
	/**
	 * Finger span when the pinch began; onScale divides the current span by it to get the scale
	 * relative to that moment.
	 */
	public float initialSpan;
	public float lastX;
	public float lastY;
	public boolean ignoreScroll;
	public boolean scaling;

	/**
	 * Touches are listened for on renderView, while every gesture acts on renderView1.
	 */
	public RenderGestureListener(MainActivity activity,RenderView renderView,RenderView renderView1)
	{
		view=renderView1;
		gestureDetector=new GestureDetectorHolder(0);
		gestureDetector.detector=new GestureDetector(activity,this,null);
		scaleDetector=new ScaleGestureDetector(activity,this);
		tapSlop=8*activity.getResources().getDimensionPixelSize(R.dimen.dp4);
		renderView.setOnTouchListener(new TouchHandler(this,1));
	}
	
	@Override public boolean onDown(MotionEvent motionEvent)
	{
		// Reset per-touch state; ignoreScroll makes onScroll drop the first scroll event of this
		// touch.
		panned=false;
		ignoreScroll=true;
		downTime=System.currentTimeMillis();
		tapPending=true;
		motionEvent.getX();
		motionEvent.getY();
		view.refreshBlurVisibility();
		return true;
	}
	
	@Override public boolean onFling(MotionEvent motionEvent,MotionEvent motionEvent1,float velocityX,float velocityY)
	{
		view.fling(velocityX,velocityY);
		return true;
	}
	
	@Override public void onLongPress(MotionEvent motionEvent)
	{
		motionEvent.getX();
		motionEvent.getY();
	}
	
	@Override public boolean onScale(ScaleGestureDetector scaleGestureDetector)
	{
		// Example: a span grown from 200 to 300 px gives 1.5, which is then multiplied by the zoom
		// captured in onScaleBegin.
		var scale=scaleGestureDetector.getCurrentSpan()/initialSpan;
		var focusX=scaleGestureDetector.getFocusX();
		var focusY=scaleGestureDetector.getFocusY();
		
		var view=this.view;
		float scaledFactor=scale*view.defaultScale;
		MainActivity activity=null;
		activity=view.activity;
		var scaledWidth=activity.getViewModel().bounds.width()*scaledFactor;
		var activityForHeight=view.activity;
		var scaledHeight=activityForHeight.getViewModel().bounds.height()*scaledFactor;
		var scaledPivotX=view.pivotX*scaledFactor;
		var scaledPivotY=view.pivotY*scaledFactor;
		// Place the image so the image point recorded as the pivot stays under the focus: with
		// focus 500, pivot 200 and factor 3, startX is -100.
		var startX=focusX-scaledPivotX;
		var startY=focusY-scaledPivotY;
		var activityForMargin=view.activity;
		var margin=UiUtils.dpToPx(activityForMargin,20);
		// Keep at least the margin of the image inside the view on every side
		var rightBound=view.getWidth()-margin;
		var bottomBound=-((int)scaledHeight-margin);
		var topBound=view.getHeight()-margin;
		var leftBound=-((int)scaledWidth-margin);
		// Clamp the origin; leftBound and bottomBound are the lowest allowed x and y. Example: a
		// view 1000 px wide, margin 50 and scaled width 2000 give x limits of -1950 to 950, so a
		// startX of -3000 becomes -1950.
		var cropX=startX<leftBound?leftBound:startX>rightBound?rightBound:startX;
		var cropY=startY<bottomBound?bottomBound:startY>topBound?topBound:startY;
		var activityForCrop=view.activity;
		activityForCrop.getViewModel().cropRect.set(cropX,cropY,scaledWidth+cropX,scaledHeight+cropY);
		var activityForModel=view.activity;
		var viewModel=activityForModel.getViewModel();
		var activityForWidth=view.activity;
		var width=activityForWidth.getViewModel().cropRect.width();
		var activityForRatio=view.activity;
		// The crop width equals scaledWidth, so the stored zoom equals scaledFactor and becomes
		// the base for the next pinch.
		viewModel.zoomScale=width/activityForRatio.getViewModel().bounds.width();
		var onScaleFactorUpdated=view.onScaleFactorUpdated;
		if(onScaleFactorUpdated!=null)
		{
			onScaleFactorUpdated.invoke();
		}
		view.invalidate();
		return true;
	}
	
	@Override public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector)
	{
		// A pinch takes over from a drag already in progress, so the blur gesture is ended at its
		// last point.
		if(dragStarted)
		{
			dragStarted=false;
			panned=false;
			view.finishBlurGesture(lastX,lastY);
		}
		scaling=true;
		initialSpan=scaleGestureDetector.getCurrentSpan();
		var focusX=scaleGestureDetector.getFocusX();
		var focusY=scaleGestureDetector.getFocusY();
		var view=this.view;
		MainActivity activity=null;
		activity=view.activity;
		view.defaultScale=activity.getViewModel().zoomScale;
		var activityForPivotX=view.activity;
		// Pivot in unscaled image coordinates: a focus of 500, crop left of 100 and zoom of 2 give
		// 200.
		view.pivotX=(focusX-activityForPivotX.getViewModel().cropRect.left)/view.activity.getViewModel().zoomScale;
		var activityForPivotY=view.activity;
		view.pivotY=(focusY-activityForPivotY.getViewModel().cropRect.top)/view.activity.getViewModel().zoomScale;
		view.blurActions.isActive=false;
		return true;
	}
	
	@Override public void onScaleEnd(ScaleGestureDetector scaleGestureDetector)
	{
		// Clearing this lets onScroll pan again.
		scaling=false;
		scaleGestureDetector.getCurrentSpan();
		scaleGestureDetector.getFocusX();
		scaleGestureDetector.getFocusY();
	}
	
	@Override public boolean onScroll(MotionEvent motionEvent,MotionEvent motionEvent1,float distanceX,float distanceY)
	{
		if(ignoreScroll)
		{
			ignoreScroll=false;
			return true;
		}
		// While pinching, scroll events are left to the scale detector.
		if(scaling)
		{
			return false;
		}
		// elapsed is true only for a one-finger scroll; multi-finger scrolls update lastX and
		// lastY but do not pan.
		var elapsed=motionEvent1.getPointerCount()==1;
		lastX=motionEvent1.getX();
		lastY=motionEvent1.getY();
		if(elapsed)
		{
			if(!panned)
			{
				panned=true;
				dragStarted=true;
				view.moveBlurCircle(lastX,lastY);
			}
			// distanceX and distanceY are the previous position minus the current one, so negating
			// them moves the content with the finger.
			view.pan(-distanceX,-distanceY);
		}
		return true;
	}
	
	@Override public void onShowPress(MotionEvent motionEvent)
	{
	}
	
	@Override public boolean onSingleTapUp(MotionEvent motionEvent)
	{
		// Seconds since the previous tap; lastTapTime starts at 0, so the first tap never
		// qualifies.
		var tapInterval=(System.currentTimeMillis()-lastTapTime)/1000.0f;
		var deltaX=Math.abs(motionEvent.getX()-lastTapX);
		var deltaY=Math.abs(motionEvent.getY()-lastTapY);
		var view=this.view;
		// A quick second tap close to the previous one counts as a double tap
		if(tapInterval<0.25f&&deltaX<tapSlop&&deltaY<tapSlop)
		{
			var x=motionEvent.getX();
			var y=motionEvent.getY();
			view.startAnimation(x,y);
			// Record this tap as well, so a third quick tap is compared with the second.
			lastTapX=motionEvent.getX();
			lastTapY=motionEvent.getY();
			lastTapTime=System.currentTimeMillis();
			return true;
		}
		// After 120 ms since the touch the delay is 80 ms; past 200 ms it goes below zero and
		// Handler runs the action as soon as possible.
		var sinceDown=System.currentTimeMillis()-downTime;
		tapPending=false;
		longPressX=motionEvent.getX();
		longPressY=motionEvent.getY();
		var longPressRunnable=this.longPressRunnable;
		var runnable=new PostedRunnable(longPressRunnable,15);
		// Run the delayed action 200 ms after the initial touch
		handler.postDelayed(runnable,200-sinceDown);
		lastTapX=motionEvent.getX();
		lastTapY=motionEvent.getY();
		lastTapTime=System.currentTimeMillis();
		return true;
	}
}
