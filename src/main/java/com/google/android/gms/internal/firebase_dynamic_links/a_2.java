/*
 * Client-side binder proxy base for a fixed service descriptor. zza() returns a request Parcel
 * already stamped with that interface token, callers write their arguments into it, and zzb(code,
 * data) sends it synchronously and rethrows any exception reported in the reply.
 */
package com.google.android.gms.internal.firebase_dynamic_links;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    private final IBinder zza;

    private final String zzb;

    protected a_2(IBinder remote, String interfaceDesc) {
        this.zza = remote;
        this.zzb = "com.google.firebase.dynamiclinks.internal.IDynamicLinksService";
    }

    @Override
    public final IBinder asBinder() {
        return this.zza;
    }

    protected final Parcel zza() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(zzb);
        return parcel;
    }

    protected final void zzb(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            zza.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when the transaction throws, so callers must not
            // touch data after zzb returns.
            data.recycle();
            reply.recycle();
        }
    }
}
