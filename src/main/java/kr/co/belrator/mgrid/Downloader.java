/*
 * Keeps one Downloader per string key, created on first request, whose synchronized native methods
 * drive a download and read its data in blocks. The constructor loads the native library and sets
 * isAvailable only on success, and getInstance caches only instances with that flag set.
 */
package kr.co.belrator.mgrid;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Downloader {
    /**
     * Stays false unless the native library loaded, and getInstance refuses instances where it is
     * false.
     */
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
         * Linear search over the constants by numeric code: for example -4 gives ErrSpaceLack, and
         * any unlisted number, such as 7, gives UnKnown.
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
         * This is an overload, not an override of Object.equals, so numeric codes are compared
         * only when the argument's static type is StartCode.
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

    public Downloader() {
        try {
            System.loadLibrary("mgrid");
            this.isAvailable = true;
        } catch (UnsatisfiedLinkError e) {
            Log.d("1", "Load Downloader ERROR");
            e.printStackTrace();
        }
    }

    public static synchronized Downloader getInstance(String key) {
        if (downloaders == null) {
            downloaders = new HashMap<>();
        }
        if (!downloaders.containsKey(key)) {
            Downloader downloader = new Downloader();
            // A failed instance is not cached, so a later call with the same key tries to load the
            // library again.
            if (!downloader.isAvailable) {
                return null;
            }
            downloaders.put(key, downloader);
        }
        return downloaders.get(key);
    }

    private static Map<String, Downloader> downloaders = null;

    public synchronized native String getDownInfo();

    public synchronized native int pauseDownload();

    public synchronized native byte[] readBlock(long offset);

    public synchronized native int resumeDownload();

    public synchronized native String startDownload(int id, String params);

    public synchronized native int stopDownload();
}
