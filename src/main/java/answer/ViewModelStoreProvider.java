/*
 * Supplies the hosting activity's ViewModelStore when invoked, so view models obtained through it
 * belong to the activity and outlive the fragment's view.
 */
package answer;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

  public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final   Fragment fragment;

    public ViewModelStoreProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
    }

    @Override
    public final  ViewModelStore invoke() {
      ComponentActivity activity = this.fragment.requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
      // Calling this before the fragment is attached throws from requireActivity instead of
      // returning a store.
      ViewModelStore viewModelStore = activity.getViewModelStore();
      Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
      return viewModelStore;
    }
  }
