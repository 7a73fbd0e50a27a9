/*
 * Abstract binding for the main navigation screen that exposes the root and header layouts, the
 * fragment container and the bottom navigation bar. It takes a PlayerViewModel as its only input.
 * The subclass implements setViewModel so that the header's visibility follows the model.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import me.ibrahimsn.lib.NiceBottomBar;

import player.subtitle.PlayerViewModel;

public abstract class MainNavigationBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final NiceBottomBar navigationBar;

    /**
     * Read by getViewModel. This class never assigns it, so it stays null until a subclass stores
     * the value given to setViewModel.
     */
    protected PlayerViewModel mViewModel;

    protected MainNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout rootLayout, LinearLayout headerLayout, FragmentContainerView fragmentContainer,
        NiceBottomBar navigationBar) {
      super(_bindingComponent, _root, _localFieldCount);
      this.rootLayout = rootLayout;
      this.headerLayout = headerLayout;
      this.fragmentContainer = fragmentContainer;
      this.navigationBar = navigationBar;
    }

    public abstract void setViewModel(@Nullable PlayerViewModel playerViewModel);

    @Nullable
    public PlayerViewModel getViewModel() {
        return mViewModel;
    }
}
