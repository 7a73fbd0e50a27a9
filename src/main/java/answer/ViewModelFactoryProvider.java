/*
 * Supplies the hosting activity's default ViewModel factory when invoked, so a fragment's lazily
 * created view model is built with the activity's factory.
 */
package answer;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

  public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final  Fragment fragment;

    public ViewModelFactoryProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
    }

    @Override
    public final  ViewModelProvider.Factory invoke() {
      // requireActivity throws if the fragment is not attached, so invoke must only run after
      // attachment. WebViewFragment first reads its view model in onCreateView.
      ComponentActivity activity = this.fragment.requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
      ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
      Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
      return factory;
    }
  }
