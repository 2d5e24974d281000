/*
 * Shrinks the touched view to 95% around its center on press and grows it back on release or
 * cancel, with each step lasting 400 ms. setFillAfter keeps each end size until the next touch.
 * The alpha animation runs from 1 to 1, so it changes nothing visible. Returning false leaves the
 * event unconsumed, so the view's click handling still runs.
 */
package com.sellenex.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 描述：按下时缩小视图，抬起时恢复原大小
 */
public class TouchTurnSmall implements OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AnimationSet animationSet = new AnimationSet(false);
			AlphaAnimation am = new AlphaAnimation(1.0f, 1.0f);
			// Pivot values 0.5 relative to self put the scale origin at the view's center.
			ScaleAnimation am2 = new ScaleAnimation(1f, 0.95f, 1f, 0.95f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animationSet.setFillAfter(true);
			animationSet.addAnimation(am);
			animationSet.addAnimation(am2);
			animationSet.setDuration(400);
			animationSet.setRepeatMode(AnimationSet.INFINITE);
			v.startAnimation(animationSet);
		} else if (MotionEvent.ACTION_UP == event.getAction()
				|| MotionEvent.ACTION_CANCEL == event.getAction()) {
			AnimationSet animationSet = new AnimationSet(false);
			AlphaAnimation am = new AlphaAnimation(1.0f, 1.0f);
			ScaleAnimation am2 = new ScaleAnimation(0.95f, 1f,0.95f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animationSet.addAnimation(am);
			animationSet.addAnimation(am2);
			animationSet.setDuration(400);
			animationSet.setFillAfter(true);
			animationSet.setRepeatMode(AnimationSet.INFINITE);
			v.startAnimation(animationSet);
		}

		// False lets the view and later listeners still receive the event.
		return false;
	}

}
