/*
 * Turns an owner-producing function into one that yields that owner's ViewModelStore, asking the
 * producer again on each invoke.
 */
package app.dialog;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Function0 provider;

    public ViewModelStoreProvider(Function0 function0) {
        super(0);
        this.provider = function0;
    }

    @Override
    public final ViewModelStore invoke() {
        // The producer's result is cast to ViewModelStoreOwner, so any other type throws
        // ClassCastException, and a null store fails the not-null check.
        ViewModelStore store = ((ViewModelStoreOwner) this.provider.invoke()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, "ownerProducer().viewModelStore");
        return store;
    }
}
