package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator FAST_OUT_LINEAR_IN = new u0.b_2();
    public static final TimeInterpolator FAST_OUT_SLOW_IN = new u0.a_2();
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN = new u0.c_2();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Plain linear interpolation. For example, lerp(10, 20, 0.25) = 12.5. A fraction outside 0..1
     * extrapolates instead of clamping.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }
}
