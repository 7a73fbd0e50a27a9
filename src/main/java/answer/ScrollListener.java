/*
 * Enables pull-to-refresh only while the web view is scrolled to the very top, checking again on
 * every scroll change of the view tree.
 */
package answer;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.FragmentWebviewBinding;
import kotlin.jvm.internal.Intrinsics;

 final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final FragmentWebviewBinding binding;

    ScrollListener(FragmentWebviewBinding fragmentWebviewBinding) {
      this.binding = fragmentWebviewBinding;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
      SwipeRefreshLayout swipeRefreshLayout = this.binding.layoutSwipe;
      Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "layoutSwipe");
      WebView webView = this.binding.webviewMain;
      Intrinsics.checkNotNullExpressionValue(webView, "webviewMain");
      // At scrollY 0 the swipe layout is enabled. At any positive offset, such as 40, it is
      // disabled, so a downward drag scrolls the page instead of refreshing.
      swipeRefreshLayout.setEnabled(webView.getScrollY() == 0);
    }
  }
