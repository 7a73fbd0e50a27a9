/*
 * Wraps an IBinder as an ObjectWrapper under the same descriptor string.
 */
package dynamic;

import android.os.IBinder;

import t5.a_2;

public final class Proxy extends a_2 implements ObjectWrapper {
    Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
