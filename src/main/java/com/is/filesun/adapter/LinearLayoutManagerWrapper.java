/*
 * A LinearLayoutManager that reports no support for predictive item animations, so RecyclerView
 * skips its pre-layout pass and animates changes simply. The constructors only forward to the
 * superclass after Kotlin-style non-null checks on context and attrs.
 */
package com.is.filesun.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public LinearLayoutManagerWrapper(@NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
