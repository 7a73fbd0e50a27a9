/*
 * Defines a Play services API client that sends telemetry requests as best-effort writes. The
 * static block builds the API descriptor from a client key and TelemetryClientBuilder, and every
 * instance is constructed against that descriptor. g wraps the request in a SendDataCall, adds the
 * TELEMETRY feature to the builder and returns the Task from doBestEffortWrite.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.r_2;
import com.google.android.gms.common.internal.s_2;
import com.google.android.gms.common.internal.u_2;
import com.google.android.gms.common.internal.v_2;

import app.tasks.Task;
import features.ApiFeatures;

public final class ClientTelemetry extends com.google.android.gms.common.api.e_2<v_2> implements u_2 {
    private static final com.google.android.gms.common.api.a_2.g_2<TelemetryClient> CLIENT_KEY;
    private static final com.google.android.gms.common.api.a_2.a_3<TelemetryClient, v_2> BUILDER;
    private static final com.google.android.gms.common.api.a_2<v_2> API;
    public static final int VERSION;

    public ClientTelemetry(Context context, v_2 options) {
        super(context, API, options, com.google.android.gms.common.api.e_2.a_2.c);
    }

    @Override
    public final Task<Void> g(s_2 request) {
        r_2.a_2 builder = r_2.builder();
        builder.d(ApiFeatures.TELEMETRY);
        builder.c(false);
        builder.b(new SendDataCall(request));
        return doBestEffortWrite(builder.a());
    }

    static {
        VERSION = 0;
        // The key and builder must be set before API is constructed from them, so this order
        // inside the static block matters.
        CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2<>();
        BUILDER = new TelemetryClientBuilder();
        API = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API", BUILDER, CLIENT_KEY);
    }
}
