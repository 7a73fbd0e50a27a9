/*
 * Handles swipe-to-refresh for the binding's web view. The home page is reloaded through the
 * fragment's loadUrl, and any other page through WebView.reload.
 */
package answer;

import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.billing.FileSunNetworkManager;

import app.binding.FragmentWebviewBinding;
import kotlin.jvm.internal.Intrinsics;

 final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FragmentWebviewBinding binding;
    final WebViewFragment fragment;

    RefreshListener(FragmentWebviewBinding fragmentWebviewBinding, WebViewFragment webViewFragment) {
      this.binding = fragmentWebviewBinding;
      this.fragment = webViewFragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
      WebView webView = this.binding.webviewMain;
      Intrinsics.checkNotNullExpressionValue(webView, "webviewMain");
      // Going through loadUrl for the home URL posts the query params again instead of replaying
      // the last request. Any other URL, including null, just reloads.
      if (Intrinsics.areEqual(webView.getUrl(), FileSunNetworkManager.getWebUrl())) {
        this.fragment.loadUrl(FileSunNetworkManager.getWebUrl());
      } else {
        this.binding.webviewMain.reload();
      }
    }
  }
