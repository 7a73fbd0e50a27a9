/*
 * Declares the Java side of the native download engine: static native entry points for traffic,
 * hash info, download control and status, with several filling IntWrapper or TrafficCounter
 * out-parameters that callers read afterwards. @Keep keeps the marked members through code
 * shrinking under their names. resolveDns and sendPost are plain Java helpers that each run
 * blocking network work on a worker thread. Each waits at most ten seconds and returns whatever
 * the worker appended to a shared StringBuilder, which is empty if nothing arrived in time or the
 * work failed.
 */
package kr.co.brarania.mnat.util;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import kr.co.brarania.mnat.dto.IntWrapper;
import kr.co.brarania.mnat.dto.TrafficCounter;

public class JNICall {


    @Keep
    public static String getAppFilesDir() {
        return "";
    }


    public static String getAppDataFilesDir() {
        return "";
    }

    @Keep
    public static native void GetTraffic(TrafficCounter txCounter, TrafficCounter rxCounter);


    @Keep
    public static native void SendTrafficAll();


    @Keep
    public static native String GetHashInfo(int nFileIndex);


    @Keep
    public static native byte[] RequestMediaData(long rangeEnd, boolean bTotal);


    @Keep
    public static native int StartDownload(int nSegmentStart, int nDecoder);

    @Keep
    public static native int StartDownloadFS(int nFileStart, int nSize);

    @Keep
    public static native double Speed(IntWrapper rtime);

    @Keep
    public static native long GetCurrentFileSize(String strFileName);


    @Keep
    public static native int Status();


    @Keep
    public static native long ReceiveSize();


    /**
     * DownManager.setStreamContentInfo passes its arguments in exactly this order, with filename
     * being the local cache path.
     */
    @Keep
    public static native int SetDownloadInfo(String host, int port, String sPath, String siteid, String filename, long fileid, long filesize, String mk, String rtime, int etime);


    @Keep
    public static native void StopDownload();


    /**
     * DownManager.getCurrentPeerInfo reads all four wrappers after this returns.
     */
    @Keep
    public static native void GetCurrentPeerInfo(IntWrapper nServerCount, IntWrapper nServerSpeed, IntWrapper nPeerCount, IntWrapper nPeerSpeed);

    @Keep
    public static native String IsExistFile();


    @Keep
    public static native String StartInit(String host, int port, String sPath, String siteid, String filename, long fileid, long filesize);


    @Keep
    public static native int DownloadSubtitle(String host, int port, String sPath, String siteid, long fileid, long filesize, String filename);


    @Keep
    public static native String StartDownloadWhole(String strDownloadFileName);


    @Keep
    public static native String StopDownloadHttp();


    @Keep
    public static native String StartDownloadHttp(String strHeaderData, String strBody, int nTimeOut, int nPort);


    /**
     * This is the file-keyed counterpart used by DownManager.getSpeed: the speed is returned, and
     * the remaining time is written into rtime.
     */
    @Keep
    public static native long GetSpeed(IntWrapper rtime, String strFileName);


    @Keep
    public static native void GetCurrentPeerInfoWhole(IntWrapper nServerCount, IntWrapper nServerSpeed, IntWrapper nPeerCount, IntWrapper nPeerSpeed, String strFileName);


    @Keep
    public static native void StopDownloadWhole(String strFileName);


    @Keep
    public static native int GetStatus(String strFileName);


    @Keep
    public static native int SetDownloadInfoWhole(String host, int port, String sPath, String siteid, String filename, long fileid, long filesize, String mk, String rtime, int etime, String strHashFilePath);


    /**
     * The five wrappers are read back by DownManager.getHttpDownstate, and the returned string
     * becomes its error message.
     */
    @Keep
    public static native String GetHttpDownState(IntWrapper isp, IntWrapper down_size, IntWrapper sp_3s, IntWrapper limsp, IntWrapper istate);


    @Keep
    public static String resolveDns(String addr){
        // Shared between the worker and the caller; both sides lock on it so that an append and
        // the final read never overlap.
        final StringBuilder result = new StringBuilder("");

        final String host = addr;
        Thread addressTask = new Thread(new Runnable() {
            public void run() {
                InetAddress[] allAddresses;
                String resolvedAddress = "";
                // Sets a process-wide system property before the lookup, not one scoped to this
                // call.
                System.setProperty("java.net.preferIPv4Stack" , "true");
                try {
                    allAddresses = InetAddress.getAllByName(host);
                    // IPv4 주소를 우선 선택
                    for(InetAddress address : allAddresses) {
                        resolvedAddress = address.getHostAddress();
                        if(!resolvedAddress.contains(":")) {
                            break;
                        }
                    }
                    // Reached only when the lookup succeeded; on an exception nothing is appended
                    // and the caller returns an empty string.
                    synchronized (result) {
                        result.append(resolvedAddress);
                    }
                }
                catch (Exception es) {
                    es.printStackTrace();
                }
            }
        });

        try {
            addressTask.start();
            // Waits at most ten seconds. A lookup that finishes later can still append, but the
            // caller has already returned by then.
            addressTask.join(10000);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Interrupting is harmless if the thread has already finished, so it is done on every
        // path.
        addressTask.interrupt();

        synchronized (result) {
            return result.toString();
        }
    }

    @Keep
    public static String sendPost(boolean bproxy, boolean gzip, final String host, final int port, final String dns, final String userAgent, final int proxyconnectionTimeout,
                                  final int proxyreadTimeout, final String date) {
        // Same handoff as in resolveDns: the worker appends under the lock, and the caller reads
        // under it after the bounded wait.
        final StringBuilder result = new StringBuilder("");

        Thread postTask = new Thread(new Runnable() {
            public void run() {
                // The body is read into its own builder and handed over whole, so a caller that
                // stopped waiting never sees a part of it.
                StringBuilder response = new StringBuilder();
                HttpsURLConnection con = null;
                InputStream is = null;
                InputStreamReader isr = null;
                BufferedReader br = null;

                SSLContext sc;
                String sendUrl;
                try {
                    System.setProperty("java.net.preferIPv4Stack" , "true");

                    sc = SSLContext.getInstance("TLS");
                    // Null arguments make the TLS context use the platform's default key managers,
                    // trust managers and random source.
                    sc.init(null, null, null);

                    if(bproxy) {
                        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
                        sendUrl = "https://" + dns;
                        URL url = new URL(sendUrl);
                        con = (HttpsURLConnection) url.openConnection(proxy);
                    }else {
                        sendUrl = "https://" + host + ":" + port + "/" + dns;
                        URL url = new URL(sendUrl);
                        con = (HttpsURLConnection) url.openConnection();
                    }

                    // The date argument travels in the ReqDate header; the connect and read
                    // timeouts are fixed at 7000 and 4000 ms.
                    con.setRequestMethod("PUT");
                    con.setRequestProperty(    "Accept", "text/html, */*");
                    con.setRequestProperty(    "Content-type", "application/x-www-form-urlencoded");
                    con.setRequestProperty(    "User-Agent", userAgent);
                    con.setRequestProperty(    "ReqDate", date);

                    con.setConnectTimeout(7000);
                    con.setReadTimeout(4000);

                    con.setUseCaches(false);
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setInstanceFollowRedirects(true);

                    con.setSSLSocketFactory(sc.getSocketFactory());

                    // GZIPInputStream reads the gzip header when it is constructed, so a body that
                    // is not gzip throws here and ends in the catch.
                    if(gzip) {
                        is = new GZIPInputStream(con.getInputStream());
                    }else {
                        is = con.getInputStream();
                    }
                    if(is == null) {
                        is = con.getInputStream();
                    }

                    isr = new InputStreamReader(is);

                    br = new BufferedReader(isr);
                    String line = null;
                    // Each line is trimmed and ended with "\r\n", so leading and trailing
                    // whitespace within lines is lost.
                    while ((line = br.readLine()) != null) {
                        response.append(line.trim()).append("\r\n");
                    }

                    // 실패 응답이거나 HTTP 오류 코드면 결과를 비운다
                    String string = response.toString().trim();
                    // A body that trims to exactly "fail", or a response code of 400 or higher,
                    // yields an empty result.
                    if (string.equals("fail")) {
                        response.setLength(0);
                    } else if (con.getResponseCode() >= 400) {
                        response.setLength(0);
                    }
                    synchronized (result) {
                        result.append(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Each close is guarded on its own so that one failing close does not skip the
                    // others, and the connection is disconnected last.
                    try {
                        if (br != null) { br.close(); }
                    } catch (Exception ex2){
                        // ignore
                    }
                    try {
                        if (isr != null) { isr.close(); }
                    }  catch (Exception ex3){
                        // ignore
                    }
                    try {
                        if( is != null) { is.close(); }
                    }  catch (Exception ex4){
                        // ignore
                    }
                    if (con != null) {  con.disconnect();  }
                }
            }
        });

        try {
            postTask.start();
            // The same ten-second limit as resolveDns; a slower response is left to the worker and
            // the caller gets an empty string.
            postTask.join(10000);
        } catch(Exception e) {
            e.printStackTrace();
        }
        postTask.interrupt();

        synchronized (result) {
            return result.toString();
        }
    }

}
