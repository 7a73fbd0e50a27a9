/*
 * Server-side binder stub base that registers itself as the local implementation of a fixed
 * callbacks descriptor. Every incoming transaction is handed to zza, which subclasses override to
 * decode the call.
 */
package com.google.android.gms.internal.firebase_dynamic_links;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class b_2 extends Binder implements IInterface {
    protected b_2(String descriptor) {
        this.attachInterface(this, "com.google.firebase.dynamiclinks.internal.IDynamicLinksCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 16777215 is 0x00FFFFFF, IBinder.LAST_CALL_TRANSACTION: codes above it are system
        // transactions handled by Binder itself, while application codes must carry the matching
        // descriptor or enforceInterface throws.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }

        return zza(code, data, reply, flags);
    }

    protected boolean zza(int code, Parcel in, Parcel out, int extra) {
        throw null;
    }
}
