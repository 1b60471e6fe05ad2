/*
 * Builds and starts view animations. Three helpers wrap one tween (a rotation, a scale with an
 * optional fade, or a translation) with a linear interpolator and start it on the view, printing
 * any exception instead of throwing it. Two keyframe helpers move a view around a circle by
 * animating translationX and translationY with an ObjectAnimator that repeats forever. The circle
 * helpers keep centre, radius and keyframe count in instance fields that getCircleY reads, so each
 * call overwrites the values left by the one before it.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	private static AnimationUtil instance = null;

	/**
	 * Creates the single instance on first use and returns that same instance afterwards; the null
	 * check has no locking.
	 */
	public static AnimationUtil getInstance() {
		if (instance == null) {
			instance = new AnimationUtil();
		}
		return instance;

	}

	private AnimationUtil() {
	}

	/**
	 * rotate view
	 * 
	 * @param iv
	 * @param startValue
	 * @param endValue
	 * @param rotateTime
	 * @param width
	 * @param height
	 * @param isRepeat
	 */
	public void rotateView(View iv, int startValue, int endValue,
			int rotateTime, int width, int height, boolean isRepeat) {
		try {
			// The pivot is given in absolute pixels as half of width and half of height, using
			// integer division, so passing the view's size turns it about its centre; for example,
			// 201 by 100 pivots at (100, 50).
			RotateAnimation an = new RotateAnimation(startValue, endValue,
					width / 2, height / 2);
			// set rotate time
			an.setDuration(rotateTime);
			// When isRepeat is false, the rotation plays once over rotateTime milliseconds and
			// stops.
			if (isRepeat) {
				an.setRepeatCount(Animation.INFINITE);
			}
			// AnimationSet(false) lets the child keep its own linear interpolator instead of
			// taking one from the set.
			AnimationSet set = new AnimationSet(false);
			LinearInterpolator lin = new LinearInterpolator();
			an.setInterpolator(lin);
			set.addAnimation(an);
			// With a null view, the animation is built but never started.
			if (iv != null) {
				iv.startAnimation(set);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * scale view
	 * 
	 * @param iv
	 * @param toValue
	 * @param pivotType
	 * @param time
	 * @param alaphValue
	 * @param isAlpha
	 * @param isReverse
	 * @param isRepeat
	 */
	public void scaleView(View iv, float toValue, float pivotType, long time,
			float alaphValue, boolean isAlpha, boolean isReverse,
			boolean isRepeat) {
		try {
			// Both axes shrink or grow from full size to toValue. The X pivot is ABSOLUTE, so
			// pivotType counts as pixels there, while the Y pivot is RELATIVE_TO_SELF, so the same
			// number is a fraction of the height; for example, 0.5f pivots at x = 0.5 px and at
			// half the height.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, toValue,
					1.0f, toValue, Animation.ABSOLUTE, pivotType,
					Animation.RELATIVE_TO_SELF, pivotType);
			scaleAnimation.setDuration(time);
			if (isRepeat) {
				scaleAnimation.setRepeatCount(Animation.INFINITE);
			}
			// REVERSE only takes effect on repeats, so isReverse with isRepeat false still plays
			// the scale once.
			if (isReverse) {
				scaleAnimation.setRepeatMode(Animation.REVERSE);
			}
			LinearInterpolator lin = new LinearInterpolator();
			scaleAnimation.setInterpolator(lin);

			AlphaAnimation amAlphaAnimation = new AlphaAnimation(1.0f,
					alaphValue);
			// The fade lasts two scale passes; for example, time 500 gives a 1000 ms fade from
			// opaque to alaphValue, and it restarts rather than reversing when repeated.
			amAlphaAnimation.setDuration(2 * time);
			if (isRepeat) {
				amAlphaAnimation.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet set = new AnimationSet(false);
			// fillAfter keeps the final scale and alpha on the view once the set ends.
			set.setFillAfter(true);
			set.setFillBefore(false);
			set.addAnimation(scaleAnimation);
			if (isAlpha) {
				set.addAnimation(amAlphaAnimation);
			}
			if (iv != null) {
				iv.startAnimation(set);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void translateAnimation(View view, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta, int time,
			boolean isReverse, boolean isRepeat) {
		try {
			TranslateAnimation animMove = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			animMove.setDuration(time);
			// A random delay from 0 to just under 1000 ms means several views started together do
			// not move in step.
			animMove.setStartOffset((long) (Math.random() * 1000));
			if (isReverse) {
				animMove.setRepeatMode(Animation.REVERSE);
			}
			animMove.setFillAfter(true);
			animMove.setFillBefore(false);
			if (isRepeat) {
				animMove.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet set = new AnimationSet(false);
			LinearInterpolator lin = new LinearInterpolator();
			animMove.setInterpolator(lin);
			set.addAnimation(animMove);
			if (view != null) {
				view.startAnimation(animMove);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final static int LOCATION_A = 0;
	private final static int LOCATION_B = 1;
	private final static int LOCATION_C = 2;
	private final static int LOCATION_D = 3;
	private float centerX = 0;
	private float centerY = 0;
	private float radius = 0;
	/**
	 * Keyframe count for the current circle call; startAnimation and startAnimationRomate reset it
	 * each time.
	 */
	private int count;

	/**
	 * 
	 * @param view
	 * @param startLocation
	 *            0,1,2,3
	 * @param time
	 * @param value
	 *            [centerX,centerY,radius]
	 */
	@SuppressLint("NewApi")
	public void startAnimation(View view, int startLocation, long time,
			float[] value) {
		// value must hold at least three entries. They are copied into fields because getCircleY
		// reads the centre and radius from there.
		centerX = value[0];
		centerY = value[1];
		radius = value[2];
		// One keyframe per pixel of x travel, because the path crosses 2*radius one way and
		// 2*radius back; radius 50 gives 200 keyframes. A radius below 0.25 gives 0 and empty
		// arrays.
		count = (int) (4 * radius);
		Keyframe[] keyframesX = new Keyframe[count];
		Keyframe[] keyframesY = new Keyframe[count];

		// Fractions run from keyStep up to about 1, so no keyframe sits at fraction 0.
		float keyStep = 1f / (float) count;
		float key = keyStep;
		for (int i = 0; i < count; i++) {
			// Start A runs x rightward from centerX - radius on the plus branch, then leftward
			// from centerX + radius on the minus branch; with centerX 100 and radius 50, i=0 gives
			// 50, i=99 gives 149, i=100 gives 150 and i=199 gives 51.
			if (startLocation == LOCATION_A) {
				if (i < count / 2) {
					keyframesX[i] = Keyframe.ofFloat(key, i + centerX - radius);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(i
							+ centerX - radius, true));
					Log.i("AnimationUtil", "key1 = " + key + " keyStep="
							+ keyStep);
				} else {
					keyframesX[i] = Keyframe.ofFloat(key, centerX + radius
							- (i - 2 * radius));
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX
							+ radius - (i - 2 * radius), false));
					Log.i("AnimationUtil", "key2 = " + key + " keyStep="
							+ keyStep);
				}
			} else if (startLocation == LOCATION_B) {
				// Start B begins at the centre going right on the plus branch for a quarter, runs
				// left across the minus branch, then goes right on the plus branch back to the
				// centre; with centerX 100 and radius 50, x runs 100..149, then 150..51, then
				// 50..99.
				if (i < count / 4) {
					keyframesX[i] = Keyframe.ofFloat(key, centerX + i);
					keyframesY[i] = Keyframe.ofFloat(key,
							getCircleY(centerX + i, true));
				} else if (i >= count / 4 && i < count * 3 / 4) {
					keyframesX[i] = Keyframe.ofFloat(key, centerX + 2 * radius
							- i);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX
							+ 2 * radius - i, false));
				} else {
					keyframesX[i] = Keyframe.ofFloat(key, centerX - 4 * radius
							+ i);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX
							- 4 * radius + i, true));
				}
			} else if (startLocation == LOCATION_C) {
				// Start C runs leftward on the minus branch for the first half (150..51 in the
				// example above), then rightward on the plus branch (50..149).
				if (i >= count / 2) {
					keyframesX[i] = Keyframe.ofFloat(key, i + centerX - 3
							* radius);
					keyframesY[i] = Keyframe.ofFloat(key,
							getCircleY(i + centerX - 3 * radius, true));
				} else {
					keyframesX[i] = Keyframe.ofFloat(key, centerX + radius - i);
					keyframesY[i] = Keyframe.ofFloat(key,
							getCircleY(centerX + radius - i, false));
				}
			} else if (startLocation == LOCATION_D) {
				// Start D mirrors B: left from the centre on the minus branch (100..51), right on
				// the plus branch (50..149), then left on the minus branch back to the centre
				// (150..101). Any startLocation outside 0 to 3 leaves every array entry null.
				if (i < count / 4) {
					keyframesX[i] = Keyframe.ofFloat(key, centerX - i);
					keyframesY[i] = Keyframe.ofFloat(key,
							getCircleY(centerX - i, false));
				} else if (i >= count / 4 && i < count * 3 / 4) {
					keyframesX[i] = Keyframe.ofFloat(key, centerX + i
							- 2 * radius);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX
							+ i - 2 * radius, true));
				} else {
					keyframesX[i] = Keyframe.ofFloat(key, centerX + 4 * radius
							- i);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX
							+ 4 * radius - i, false));
				}
			}
			key += keyStep;
		}
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(
				"translationX", keyframesX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(
				"translationY", keyframesY);
		// The values are translation offsets, so centerX and centerY are measured from the view's
		// laid-out position. The animator is not returned, so nothing here can cancel the infinite
		// loop.
		ObjectAnimator yxBouncer = ObjectAnimator
				.ofPropertyValuesHolder(view, pvhY, pvhX).setDuration(time);
		yxBouncer.setRepeatCount(ValueAnimator.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		yxBouncer.setInterpolator(lin);
		yxBouncer.start();
	}

	/**
	 * Returns the y of the circle point above or below x: isAdd picks centerY plus the root. With
	 * centre (100, 100), radius 50 and x 130, the root is sqrt(2500 - 900) = 40, giving 140 or 60.
	 * An x farther than radius from centerX makes the root NaN.
	 */
	private float getCircleY(float x, boolean isAdd) {
		double y;
		if (isAdd) {
			y = centerY
					+ Math.sqrt(radius * radius - (x - centerX)
							* (x - centerX));
		} else {
			y = centerY
					- Math.sqrt(radius * radius - (x - centerX)
							* (x - centerX));
		}
		return (float) y;
	}

	@SuppressLint("NewApi")
	public void startAnimationRomate(View view, int startLocation, long time,
			float[] value, int startRotate) {
		centerX = value[0];
		centerY = value[1];
		radius = value[2];
		// One keyframe per degree, so a full turn takes 360 keyframes whatever the radius.
		count = 360;
		Keyframe[] keyframesX = new Keyframe[count];
		Keyframe[] keyframesY = new Keyframe[count];

		float keyStep = 1f / (float) count;
		float key = keyStep;
		for (int i = 0; i < count; i++) {
			// Angle i is i * π/180 radians, and startRotate is added as radians, not degrees. With
			// startRotate 0 and i 90, the point is (centerX, centerY + radius); because y grows
			// downward on screen, the view moves clockwise.
			keyframesX[i] = Keyframe.ofFloat(
					key,
					centerX + (float) (radius
							* Math.cos((startRotate + Math.PI / 180 * i))));
			keyframesY[i] = Keyframe.ofFloat(
					key,
					centerY + (float) (radius
							* Math.sin((startRotate + Math.PI / 180 * i))));
			key += keyStep;
		}
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(
				"translationX", keyframesX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(
				"translationY", keyframesY);
		ObjectAnimator yxBouncer = ObjectAnimator
				.ofPropertyValuesHolder(view, pvhY, pvhX).setDuration(time);
		yxBouncer.setRepeatCount(ValueAnimator.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		yxBouncer.setInterpolator(lin);
		yxBouncer.start();
	}
}
