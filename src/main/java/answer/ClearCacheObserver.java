package answer;

import androidx.lifecycle.Observer;

import player.subtitle.PlayerViewModel;

 final class ClearCacheObserver implements Observer<Boolean> {
    final WebViewFragment fragment;
    final PlayerViewModel viewModel;

    ClearCacheObserver(PlayerViewModel playerViewModel, WebViewFragment webViewFragment) {
      this.viewModel = playerViewModel;
      this.fragment = webViewFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Boolean bool) {
      // Only true acts. Clears cache, history and cookies, then resets getClearWebView to false so one
      // request clears once.
      if (bool) {
        this.fragment.clearWebData(true);
        this.viewModel.getClearWebView().setValue(Boolean.FALSE);
      }
    }
  }
