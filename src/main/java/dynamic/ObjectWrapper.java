/*
 * Declares a Binder interface and its Stub, whose asInterface turns an IBinder into an
 * ObjectWrapper: null stays null, a same-process object registered under the descriptor string is
 * cast directly, and anything else is wrapped in a Proxy.
 */
package dynamic;

import android.os.IBinder;
import android.os.IInterface;

import t5.b_2;

public interface ObjectWrapper extends IInterface {
    public static abstract class Stub extends b_2 implements ObjectWrapper {
        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (local instanceof ObjectWrapper) {
                return (ObjectWrapper) local;
            }
            return new Proxy(binder);
        }
    }
}
