/*
 * Static helpers that build alpha fades and start them on a view, each going from start alpha to
 * end alpha over time milliseconds after a delay of delay milliseconds. The plain variants keep
 * the final alpha once finished; the repeating ones play back and forth. A null view is ignored.
 */
package az.quiz.millionaire.Service;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper {

    public static void StartBasicAlphaAnimation(View view, float start, float end, int time, int delay) {
        if (view == null)
            return;
        AlphaAnimation alphaAnimation = SetAlphaAnimation(start, end, time, delay);
        view.startAnimation(alphaAnimation);
    }

    /**
     * A repeat count of 100 in reverse mode gives 101 passes, for example about 50.5 s for time
     * 500. The view then drops the animated alpha because fill-after is off.
     */
    public static void StartBasicAlphaAnimationInfinite(View view, float start, float end, int time, int delay) {
        if (view == null)
            return;
        AlphaAnimation alphaAnimation = SetAlphaAnimation(start, end, time, delay);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setRepeatCount(100);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    public static AlphaAnimation SetAlphaAnimation(float start, float end, int time, int delay) {
        AlphaAnimation alpha = new AlphaAnimation(start, end);
        alpha.setDuration(time);
        alpha.setStartOffset(delay);
        alpha.setFillAfter(true);
        return alpha;
    }

    public static AlphaAnimation SetAlphaAnimation(float start, float end, int time, int delay, int repeatCount) {
        AlphaAnimation alpha = new AlphaAnimation(start, end);
        alpha.setDuration(time);
        alpha.setStartOffset(delay);
        alpha.setFillAfter(true);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(repeatCount);
        return alpha;
    }
}
