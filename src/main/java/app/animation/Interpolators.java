/*
 * Keeps shared time interpolators as static constants so every animation can reuse one instance of
 * each, plus a helper for linear interpolation between two floats.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class Interpolators {
    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator FAST_OUT_LINEAR_IN = new FastOutLinearInInterpolator();
    public static final TimeInterpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * A fraction of 0 gives start and 1 gives end; for example start 10, end 20, fraction 0.25
     * gives 10 + 0.25 * 10 = 12.5. Fractions outside 0..1 extrapolate rather than clamp.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }
}
