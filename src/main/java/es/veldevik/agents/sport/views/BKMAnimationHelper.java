/*
 * Fades a view through a list of alpha values by chaining one AlphaAnimation per adjacent pair,
 * starting each step when the previous one ends. The shorter overloads fill in the default
 * duration and a null listener, then pass to the four-argument method, which does the work and
 * recurses on the tail of the list.
 */
package es.veldevik.agents.sport.views;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.List;

public class BKMAnimationHelper {

	// Animaciones
	public static int BKMAnimationHelperDefaultTimeMillis = 150;
	
	public static void bkmAlphaAnimate(final View view, List<Float> alphaSequence){
		bkmAlphaAnimate(view, BKMAnimationHelperDefaultTimeMillis, alphaSequence, null);
	}
	
	public static void bkmAlphaAnimate(final View view, int time, List<Float> alphaSequence){
		bkmAlphaAnimate(view, time, alphaSequence, null);
	}
	
	/**
	 * The duration applies to each step, so n values take time × (n − 1) ms; with the 150 ms
	 * default, [0, 1, 0.5] fades 0→1, then 1→0.5, over 300 ms in total.
	 */
	public static void bkmAlphaAnimate(final View view, final int time, final List<Float> alphaSequence, final Animation.AnimationListener animationListener){

		if(view != null){
			
			if(alphaSequence != null && alphaSequence.size() >= 2){
				
				float fromAlpha = alphaSequence.get(0).floatValue();
				float toAlpha   = alphaSequence.get(1).floatValue();
				
				AlphaAnimation aAnimation = new AlphaAnimation(fromAlpha, toAlpha);
				aAnimation.setDuration(time);
				// Fill-after keeps the view at the step's target alpha instead of snapping back
				// between steps.
				aAnimation.setFillAfter(true);
				aAnimation.setRepeatCount(0);
				aAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if(animationListener != null){
							animationListener.onAnimationStart(animation);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						if(animationListener != null){
							animationListener.onAnimationRepeat(animation);
						}
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						try {
							// Dropping the first value makes the old target the next start: [1,
							// 0.5] after the first step, then [0.5], where the size check stops
							// the chain.
							List<Float> nextValues = alphaSequence.subList(1, alphaSequence.size());
							bkmAlphaAnimate(view, time, nextValues, animationListener);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The caller's listener hears the end of every step, after the next step
						// has already been started.
						if(animationListener != null){
							animationListener.onAnimationEnd(animation);
						}
					}
				});
				view.startAnimation(aAnimation);
			}
		}
	}
}
