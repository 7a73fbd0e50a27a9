// Binding for R.layout.fragment_webview_dialog: the popup window's WebView and its exit button.
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.R;

/**
 * The root and both views are found once in the constructor and held in final fields; with no
 * variables, every rebind only clears the dirty flag.
 */
public class FragmentWebviewDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the views array from mapBindings; slot 0 is the root, so
     * webview_popup lands in views[1] and btn_exit in views[2].
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webview_popup, 1);
        sViewsWithIds.put(R.id.btn_exit, 2);
    }

    public final ViewGroup layoutRoot;
    public final WebView webviewPopup;
    public final View btnExit;

    private long mDirtyFlags = -1L;

    public FragmentWebviewDialogBinding(DataBindingComponent bindingComponent, View root) {
        // The count 3 sizes that array: the root plus the two views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentWebviewDialogBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Local field count 0: no observable fields are registered, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0);
        this.layoutRoot = (ViewGroup) views[0];
        this.webviewPopup = (WebView) views[1];
        this.btnExit = (View) views[2];
        // Clearing the root's tag removes the layout tag that DataBinderMapperImpl checked;
        // setRootTag then ties the root to this binding.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentWebviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Parent null and attachToParent false, so the caller attaches the returned root itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_webview_dialog, null, false, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single flag 0x1 stands for everything; with no variables there is nothing finer
            // to mark.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is pushed to views; clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
}
