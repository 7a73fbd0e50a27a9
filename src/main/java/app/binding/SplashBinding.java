/*
 * Abstract binding for the splash layout that exposes its background image, its text image and its
 * root layout, and accepts a SplashActivity as its only input.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.SplashActivity;

public abstract class SplashBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageBackground;
    @NonNull
    public final ImageView imageText;
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Assigned only through setActivity, which the subclass implements; null until then.
     */
    protected SplashActivity activity;

    protected SplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imageBackground, ImageView imageText, ConstraintLayout rootLayout) {
      super(_bindingComponent, _root, _localFieldCount);
      this.imageBackground = imageBackground;
      this.imageText = imageText;
      this.rootLayout = rootLayout;
    }

    public abstract void setActivity(@Nullable SplashActivity splashActivity);
}
