// Host stand-in: on a device Retrofit (retrofit2.Platform.Android) runs enqueue callbacks on the main thread; on the
// JVM it runs them on OkHttp's threads. This Robolectric shadow gives the device's behaviour. Use it with
// @Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2").
package stubs.host;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
