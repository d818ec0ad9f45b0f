/*
 * Turns each ValueAnimator update into two complementary fractions.
 */
package enterprise.anbalagan;

import android.animation.ValueAnimator;

abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float a = (Float) animation.getAnimatedValue();
        // An animated value of 0.25 arrives here as (0.75, 0.25), and the Float cast means the
        // animator must produce floats.
        onAnimationUpdate(1.0f - a, a);
    }

    abstract void onAnimationUpdate(float a, float b);
}
