/*
 * Builds the TelemetryClient behind ClientTelemetry's API. The untyped options are cast to v_2,
 * and context, looper, settings and both callbacks are passed through unchanged.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.f_2;
import com.google.android.gms.common.api.internal.m_2;
import com.google.android.gms.common.internal.v_2;

final class TelemetryClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 buildClient(Context context, Looper looper,
            com.google.android.gms.common.internal.d_2 settings, Object options, f_2 callbacks, m_2 failureListener) {
        v_2 telemetryOptions = (v_2) options;
        return new TelemetryClient(context, looper, settings, telemetryOptions, callbacks, failureListener);
    }
}
