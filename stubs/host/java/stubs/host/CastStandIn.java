// Stand-in for a cast device's session under Robolectric (the cast framework's device side is not rebuilt: its
// CastContext needs Google Play services' dynamite module): a CastSession, made without Play services, holding a
// RemoteMediaClient whose Robolectric shadow stands in for the receiver: it records what the app loads and hands the
// app's status callbacks and the stream position back. Use with @Config(shadows = CastStandIn.ShadowRemoteMediaClient.class).
package stubs.host;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

public final class CastStandIn {
    private CastStandIn() {
    }

    /**
     * A started cast session whose receiver plays what it is given. The session is made without its constructor (which
     * reaches for Play services) and given a RemoteMediaClient whose shadow stands in for the receiver.
     */
    public static CastSession newSession() throws Exception {
        java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        CastSession session = (CastSession) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, CastSession.class);
        for (java.lang.reflect.Field f : CastSession.class.getDeclaredFields()) {
            if (f.getType() == RemoteMediaClient.class) {
                f.setAccessible(true);
                f.set(session, new RemoteMediaClient(null));
            }
        }
        return session;
    }

    public static ShadowRemoteMediaClient receiver(CastSession session) {
        return Shadow.extract(session.getRemoteMediaClient());
    }

    @Implements(RemoteMediaClient.class)
    public static class ShadowRemoteMediaClient {
        public final List<RemoteMediaClient.Callback> callbacks = new ArrayList<>();
        public final List<MediaLoadRequestData> loads = new ArrayList<>();
        public long position;
        public int playerState = MediaStatus.PLAYER_STATE_PLAYING;
        public int idleReason = MediaStatus.IDLE_REASON_NONE;

        @Implementation
        protected void __constructor__(com.google.android.gms.cast.internal.zzas channel) {
        }

        @Implementation
        protected void registerCallback(RemoteMediaClient.Callback callback) {
            callbacks.add(callback);
        }

        @Implementation
        protected void unregisterCallback(RemoteMediaClient.Callback callback) {
            callbacks.remove(callback);
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaLoadRequestData request) {
            loads.add(request);
            return null;
        }

        /** The receiver reports a status: every registered callback hears it. */
        public void sendStatus() {
            for (RemoteMediaClient.Callback callback : new ArrayList<>(callbacks)) callback.onStatusUpdated();
        }

        @Implementation
        protected MediaInfo getMediaInfo() {
            return loads.isEmpty() ? null : loads.get(loads.size() - 1).getMediaInfo();
        }

        @Implementation
        protected long getApproximateStreamPosition() {
            return position;
        }

        @Implementation
        protected int getPlayerState() {
            return playerState;
        }

        @Implementation
        protected int getIdleReason() {
            return idleReason;
        }

        @Implementation
        protected boolean addProgressListener(RemoteMediaClient.ProgressListener listener, long periodMs) {
            return true;
        }

        @Implementation
        protected void removeProgressListener(RemoteMediaClient.ProgressListener listener) {
        }
    }
}
