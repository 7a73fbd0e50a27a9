/*
 * Keeps one Streaming per string key, created on first request, whose synchronized native methods
 * start, pause, resume and stop a stream and return its info as a string. Calls through one
 * instance run one at a time because they lock that instance. The constructor ends the process
 * with status 1 when the native library fails to load, rather than returning an object that cannot
 * work.
 */
package kr.co.belrator.mstreamgrid;

import java.util.HashMap;
import java.util.Map;

public class Streaming {
    private boolean isAvailable = false;

    public enum StartCode {
        UnKnown(-999),
        Ok(0),
        ErrAlreadyFileExist(-1),
        ErrParameter(-2),
        ErrWrite(-3),
        ErrSpaceLack(-4),
        ErrDirectoryError(-5),
        ErrWorking(-6);
        
        int value;

        StartCode(int value) {
            this.value = value;
        }

        /**
         * Linear search by numeric code: for example -6 gives ErrWorking, and a code not in the
         * list, such as 1, gives UnKnown.
         */
        public static StartCode valueOfNum(int num) {
            for (StartCode startCode : values()) {
                if (startCode.value() == num) {
                    return startCode;
                }
            }
            return UnKnown;
        }

        /**
         * This overload compares numeric codes and does not replace Object.equals, so it applies
         * only to StartCode-typed arguments.
         */
        public boolean equals(StartCode startCode) {
            return value() == startCode.value();
        }

        public int value() {
            return this.value;
        }
    }

    public enum StateCode {
        UnKnown(-999),
        Ready(0),
        Connectiong(1),
        Sending(2),
        Complete(3),
        Abort(4),
        Error(5),
        ErrorNetwork(6);
        
        int value;

        StateCode(int value) {
            this.value = value;
        }

        /**
         * The same lookup for state codes: 2 gives Sending, and anything outside 0..6 other than
         * -999, such as -1, falls through to UnKnown.
         */
        public static StateCode valueOfNum(int num) {
            for (StateCode stateCode : values()) {
                if (stateCode.value() == num) {
                    return stateCode;
                }
            }
            return UnKnown;
        }

        public boolean equals(StartCode startCode) {
            return value() == startCode.value();
        }

        public int value() {
            return this.value;
        }
    }

    public Streaming() {
        // The process cannot work without the native library, so it exits if loading fails
        try {
            System.loadLibrary("mstreamgrid");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            System.exit(1);
        } catch (Exception ignored) {
            System.exit(1);
        }
        this.isAvailable = true;
    }

    public static synchronized Streaming getInstance(String key) {
        Streaming streaming;
        if (streamings == null) {
            streamings = new HashMap<>();
        }
        // An existing entry is returned as is, and a new instance is stored only if its
        // isAvailable flag is set.
        if (streamings.containsKey(key)) {
            streaming = streamings.get(key);
        } else {
            Streaming newStreaming = new Streaming();
            if (newStreaming.isAvailable) {
                streamings.put(key, newStreaming);
                streaming = streamings.get(key);
            } else {
                streaming = null;
            }
        }
        return streaming;
    }

    private static Map<String, Streaming> streamings = null;

    public synchronized native String getStreamingInfo();

    public synchronized native int pauseStreaming();

    public synchronized native int resumeStreaming();

    public synchronized native String startStreaming(int id, String params);

    public synchronized native int stopStreaming();
}
