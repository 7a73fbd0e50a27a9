/*
 * Handles a back-press request from the view model. Web history is walked back first, and only
 * when no history is left does exitPending act as a two-press guard before the app is finished.
 */
package answer;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.database.AppHelper;
import kotlin.jvm.internal.Intrinsics;
import player.subtitle.PlayerViewModel;

 final class ExitObserver implements Observer<Boolean> {
    final WebViewFragment fragment;
    final PlayerViewModel viewModel;

    ExitObserver(PlayerViewModel playerViewModel, WebViewFragment webViewFragment) {
      this.viewModel = playerViewModel;
      this.fragment = webViewFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Boolean bool) {
      // Only true acts. With history it goes back, resets getWebBackPressed and disarms exit.
      if (bool) {
        if (WebViewFragment.canGoBackStatic(this.fragment)) {
          WebViewFragment.goBackStatic(this.fragment);
          this.viewModel.getWebBackPressed().setValue(Boolean.FALSE);
          this.fragment.setExitPending(false);
        } else if (this.fragment.getExitPending()) {
          FragmentActivity activity = this.fragment.requireActivity();
          Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
          AppHelper.INSTANCE.finishApp(activity);
        } else {
          AppHelper.INSTANCE.showToast("뒤로가기를 한 번 더 누르시면 앱이 종료됩니다.");
          this.fragment.setExitPending(true);
        }
      }
    }
  }
