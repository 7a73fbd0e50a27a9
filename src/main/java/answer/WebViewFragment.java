/*
 * Hosts the main WebView inside a swipe-to-refresh layout and connects it to an activity-scoped
 * PlayerViewModel. onCreateView inflates the binding and wires the scroll, refresh and web view
 * listeners. onViewCreated observes back presses, clear requests and URLs to load, then loads the
 * home URL from getWebUrl. The home URL and one other fixed URL are posted with query params, and
 * other URLs are loaded directly. Every web view access goes through the nullable binding, so
 * those calls do nothing after onDestroyView.
 */
package answer;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.billing.FileSunNetworkManager;
import app.binding.FragmentWebviewBinding;
import app.database.AppHelper;
import app.dialog.WebPopupFragment;
import kotlin.text.Charsets;
import kotlin.Lazy;
import kotlin.Unit;
import player.subtitle.PlayerViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import com.is.filesun.custom.WebViewListener;

public final class WebViewFragment extends Fragment implements WebViewListener {
    private FragmentWebviewBinding binding;
    /**
     * Set by the first back press that has no history. ExitObserver finishes the app on the next
     * press and clears this flag after a history step.
     */
    private boolean exitPending;
    /**
     * The store and factory providers come from the activity, so this PlayerViewModel is the
     * activity's instance, shared with anything else using that store.
     */
    private final Lazy<PlayerViewModel> viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(PlayerViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this));

    private final PlayerViewModel getViewModel() {
        return this.viewModelLazy.getValue();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        FragmentWebviewBinding fragmentWebviewBinding = FragmentWebviewBinding.inflate(layoutInflater, viewGroup, false);
        fragmentWebviewBinding.setLifecycleOwner(this);
        // Kept until onDestroyView clears it; every later access checks for null.
        this.binding = fragmentWebviewBinding;
        fragmentWebviewBinding.setViewModel(getViewModel());
        // Registers this fragment as the WebViewListener whose methods are implemented below.
        fragmentWebviewBinding.webviewMain.setWebViewListener(this);
        WebView webView = fragmentWebviewBinding.webviewMain;
        Intrinsics.checkNotNullExpressionValue(webView, "webviewMain");
        webView.getViewTreeObserver().addOnScrollChangedListener(new ScrollListener(fragmentWebviewBinding));
        fragmentWebviewBinding.layoutSwipe.setOnRefreshListener(new RefreshListener(fragmentWebviewBinding, this));
        return fragmentWebviewBinding.getRoot();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Passing false clears cache and history but keeps cookies. This must run before binding
        // is nulled, because clearWebData reaches the web view only through binding.
        clearWebData(false);
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        PlayerViewModel viewModel = getViewModel();
        // getWebBackPressed drives back navigation and exit, and getClearWebView drives full data clearing.
        viewModel.getWebBackPressed().observe(getViewLifecycleOwner(), new ExitObserver(viewModel, this));
        viewModel.getClearWebView().observe(getViewLifecycleOwner(), new ClearCacheObserver(viewModel, this));
        // Each new getLoadUrl value is loaded as a URL.
        viewModel.getLoadUrl().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(String url) {
                WebViewFragment webViewFragment = WebViewFragment.this;
                Intrinsics.checkNotNullExpressionValue(url, "it");
                webViewFragment.loadUrl(url);
            }
        });
        // Initial load, so each newly created view starts by posting the home URL with the query
        // params.
        loadUrl(FileSunNetworkManager.getWebUrl());
    }

    /**
     * Static bridges that let ExitObserver ask whether a back step is possible and take it.
     */
    public static final boolean canGoBackStatic(WebViewFragment webViewFragment) {
        return webViewFragment.canWebViewGoBack();
    }

    private final boolean canWebViewGoBack() {
        WebView webView;
        FragmentWebviewBinding fragmentWebviewBinding = this.binding;
        if (fragmentWebviewBinding == null || (webView = fragmentWebviewBinding.webviewMain) == null) {
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * Any exception is swallowed, so a clear that is only partly done reports nothing. With no
     * binding, only the cookie step can run.
     */
    public final void clearWebData(boolean clearCookies) {
        try {
            FragmentWebviewBinding fragmentWebviewBinding = this.binding;
            WebView webView;
            if (fragmentWebviewBinding == null) {
                webView = null;
            } else {
                webView = fragmentWebviewBinding.webviewMain;
            }
            if (webView != null) {
                webView.clearCache(true);
            }
            FragmentWebviewBinding fragmentWebviewBinding2 = this.binding;
            if (fragmentWebviewBinding2 == null) {
                webView = null;
            } else {
                webView = fragmentWebviewBinding2.webviewMain;
            }
            if (webView != null) {
                webView.clearHistory();
            }
            if (clearCookies) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Removal is asynchronous; CookieFlushCallback flushes the store once it reports
                // back.
                cookieManager.removeAllCookies(new CookieFlushCallback(cookieManager));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when there is no view. With history it runs history.go(-1) inside the page
     * rather than calling WebView.goBack; otherwise it loads the home URL with a plain GET.
     */
    private final Unit goBackOrHome() {
        WebView webView;
        FragmentWebviewBinding fragmentWebviewBinding = this.binding;
        if (fragmentWebviewBinding == null || (webView = fragmentWebviewBinding.webviewMain) == null) {
            return null;
        }
        webView.loadUrl(webView.canGoBack() ? "javascript:history.go(-1);" : FileSunNetworkManager.getWebUrl());
        return Unit.INSTANCE;
    }

    public final boolean getExitPending() {
        return this.exitPending;
    }

    public void loadUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // For example, the home URL goes to postUrlInWebView with AppHelper's query params, while
        // any other URL, such as one posted to getLoadUrl, is loaded as a GET.
        if (Intrinsics.areEqual(url, FileSunNetworkManager.getWebUrl()) || Intrinsics.areEqual(url, "https://mdev.skydisk.example/")) {
            postUrlInWebView(url, AppHelper.INSTANCE.getQueryParams());
            return;
        }
        loadUrlInWebView(url);
    }

    @Override // com.is.filesun.custom.WebViewListener
    public void onNewWindow(Message message) {
        // A null message is turned into an exception so it ends in the same failure toast as a
        // popup that fails to show.
        try {
            if (message != null) {
                WebPopupFragment popup = WebPopupFragment.Companion.create();
                FragmentManager fragmentManager = getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
                popup.showWithMessage(fragmentManager, "webViewDialog", message);
                return;
            }
            throw new Exception();
        } catch (Exception ignored) {
            AppHelper.INSTANCE.showToast("새 창 열기에 실패했습니다. 잠시 후 다시 시도해주세요.");
        }
    }

    @Override // com.is.filesun.custom.WebViewListener
    public void onPageFinished(String url) {
        SwipeRefreshLayout swipeRefreshLayout;
        FragmentWebviewBinding fragmentWebviewBinding = this.binding;
        if (!(fragmentWebviewBinding == null || (swipeRefreshLayout = fragmentWebviewBinding.layoutSwipe) == null)) {
            // Stops the refresh spinner that a swipe started, if the view still exists.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override // com.is.filesun.custom.WebViewListener
    public void onUrlLoading(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
    }

    @Override // com.is.filesun.custom.WebViewListener
    public void onPageStarted(String url) {
        // While isPlaying is set, one page start is skipped and the flag is cleared, so currentUrl
        // keeps its value. Otherwise currentUrl takes the new URL.
        if (!getViewModel().isPlaying()) {
            getViewModel().getCurrentUrl().setValue(url);
        } else {
            getViewModel().setPlaying(false);
        }
    }

    public final void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    public static final Unit goBackStatic(WebViewFragment webViewFragment) {
        return webViewFragment.goBackOrHome();
    }

    private final void loadUrlInWebView(String url) {
        WebView webView;
        FragmentWebviewBinding fragmentWebviewBinding = this.binding;
        if (fragmentWebviewBinding != null && (webView = fragmentWebviewBinding.webviewMain) != null) {
            webView.loadUrl(url);
        }
    }

    private final void postUrlInWebView(String url, String postData) {
        WebView webView;
        FragmentWebviewBinding fragmentWebviewBinding = this.binding;
        if (fragmentWebviewBinding != null && (webView = fragmentWebviewBinding.webviewMain) != null) {
            // The query params are sent as the UTF-8 encoded POST body.
            byte[] bytes = postData.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            webView.postUrl(url, bytes);
        }
    }
}
