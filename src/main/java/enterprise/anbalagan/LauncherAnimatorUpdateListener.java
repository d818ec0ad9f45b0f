package enterprise.anbalagan;

import android.animation.ValueAnimator;

abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Requires a float animator; any other value type fails this cast.
        float a = (Float) animation.getAnimatedValue();
        float b = 1.0f - a;
        // Complement goes first: an animated value of 0.25 arrives as (0.75, 0.25).
        onAnimationUpdate(b, a);
    }

    abstract void onAnimationUpdate(float a, float b);
}
