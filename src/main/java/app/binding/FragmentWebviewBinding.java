// Binding for R.layout.fragment_webview: the main web page (a FileSunWebView inside a SwipeRefreshLayout).
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.is.filesun.custom.FileSunWebView;
import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import player.subtitle.PlayerViewModel;

public class FragmentWebviewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 of the mapped views; slot 0 is the root.
        sViewsWithIds.put(R.id.layout_swipe, 1);
        sViewsWithIds.put(R.id.webview_main, 2);
    }

    public final SwipeRefreshLayout layoutSwipe;
    public final FileSunWebView webviewMain;

    protected PlayerViewModel mViewModel;

    private long mDirtyFlags = -1L;

    public FragmentWebviewBinding(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root plus the swipe layout and the web view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentWebviewBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // 0 observed local fields, so no change ever reaches onFieldChange.
        super(bindingComponent, root, 0);
        this.layoutSwipe = (SwipeRefreshLayout) views[1];
        this.webviewMain = (FileSunWebView) views[2];
        ((View) views[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_webview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public void setViewModel(@Nullable PlayerViewModel viewModel) {
        // Only stores the reference for getViewModel; no dirty bit is set and no rebind is
        // requested.
        this.mViewModel = viewModel;
    }

    @Nullable
    public PlayerViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns the single pending bit; executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.viewModel is the only id accepted; any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((PlayerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view takes a bound value, so a pass only clears the pending state.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
