/*
 * Runs one telemetry request against a connected client. It casts the client to TelemetryClient,
 * hands the stored request to the service's sendData, then calls c(null) on the task source.
 */
package telemetry;

import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.common.internal.s_2;

import app.tasks.TaskCompletionSource;

public final class SendDataCall implements p_2 {
    public final s_2 request;

    public SendDataCall(s_2 request) {
        this.request = request;
    }

    @Override
    public final void a(Object clientObject, Object taskObject) {
        s_2 request = this.request;
        // These casts throw ClassCastException if a caller passes any other client or task types.
        com.google.android.gms.common.internal.c_2 client = (TelemetryClient) clientObject;
        TaskCompletionSource taskSource = (TaskCompletionSource) taskObject;
        ((TelemetryService) client.getService()).sendData(request);
        taskSource.c(null);
    }
}
