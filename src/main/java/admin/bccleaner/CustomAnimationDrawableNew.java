package admin.bccleaner;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * An AnimationDrawable with the frames of the one it is given. Once started, it calls
 * onAnimationFinish() on the main thread after one run of the frames has played.
 */
public abstract class CustomAnimationDrawableNew extends AnimationDrawable {
    Handler mAnimationHandler = new Handler(Looper.getMainLooper());
    public CustomAnimationDrawableNew(AnimationDrawable aniDrawable) {
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
        }
    }
    @Override
    public void start() {
        super.start();
        int duration = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            duration += getDuration(i);
        }
        mAnimationHandler.postDelayed(new Runnable() {
            public void run() {
                onAnimationFinish();
            }
        }, duration);
    }
    abstract void onAnimationFinish();
}
