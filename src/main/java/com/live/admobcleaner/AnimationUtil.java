/*
 * Makes a view's click handler wait until an animation played on that view has finished. The click
 * listener installed on the view loads and starts the animation. The animation's end callback then
 * forwards the click to the caller's listener. setShakeClickListener does the same using the
 * R.anim.shake resource.
 */
package com.live.admobcleaner;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

public class AnimationUtil {
	public static void setAnimatedClickListener(final Context context,
			final View view, final int animResId,
			final OnClickListener listener) {
		// The caller's listener is not attached to the view itself; it only runs through
		// playAnimation.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playAnimation(context, animResId, v, listener);
			}
		});
	}

	public static void setShakeClickListener(Context context, final View view,
			final OnClickListener listener) {
		setAnimatedClickListener(context, view, R.anim.shake, listener);
	}

	public static void playAnimation(final Context context,
			final int animResId, final View view, final OnClickListener listener) {
		// A new Animation and listener are created on every click, so repeated clicks each forward
		// their own click when their animation ends.
		Animation animation = AnimationUtils.loadAnimation(context, animResId);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Passes the clicked view, the same argument a plain click would give, and only
				// once the animation's end callback fires.
				listener.onClick(view);
			}
		});
		view.startAnimation(animation);
	}
}
