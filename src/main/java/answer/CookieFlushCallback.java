/*
 * Flushes the cookie manager when cookie removal reports back, whatever the removed flag is;
 * clearWebData passes it to removeAllCookies.
 */
package answer;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

 final class CookieFlushCallback implements ValueCallback<Boolean> {
    final  CookieManager cookieManager;

    CookieFlushCallback(CookieManager cookieManager) {
      this.cookieManager = cookieManager;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean removed) {
      this.cookieManager.flush();
    }
  }
