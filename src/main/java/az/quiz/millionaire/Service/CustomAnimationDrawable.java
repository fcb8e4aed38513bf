/*
 * Plays a frame animation and calls the subclass's onAnimationFinish once, after a delay equal to
 * the sum of all frame durations. The Handler is created on the calling thread, so start needs a
 * thread with a looper, such as the UI thread. Any exception is only logged.
 */
package az.quiz.millionaire.Service;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;

public abstract class CustomAnimationDrawable {

    Handler mAnimationHandler;
    AnimationDrawable animationDrawable;


    public abstract void onAnimationFinish();

    public CustomAnimationDrawable(AnimationDrawable ad){
        this.animationDrawable=ad;
    }

    public void start(){
        try{
            animationDrawable.start();
            mAnimationHandler = new Handler();
            mAnimationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAnimationFinish();
                }
            }, getTotalDuration());
        }catch (Exception ex){
            Log.e("animationDrawable e", ex.toString());
        }

    }

    /**
     * Example: three frames of 100, 100 and 200 ms give 400.
     */
    public int getTotalDuration(){

        int iDuration = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++){
            iDuration += animationDrawable.getDuration(i);
        }
        return iDuration;
    }
}
