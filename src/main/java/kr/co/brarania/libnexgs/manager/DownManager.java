/*
 * Wraps a native download engine, reached through JNICall's static methods, behind one shared
 * instance that owns a local StreamingServer on a free port and a MediaDownloader. Streaming setup
 * needs setContext first, then setStreamContentInfo, which derives the local cache file and
 * registers the content with the engine. After that come startDownloadDec and reads through read
 * or RequestMediaData, and getStreamingUrl builds the localhost address for that file. Whole-file
 * and HTTP downloads call the engine directly by file name, and the status getters copy IntWrapper
 * out-parameters into value objects the caller supplies. release tears everything down and clears
 * the instance, so the next getInstance builds fresh objects.
 */
package kr.co.brarania.libnexgs.manager;

import android.content.Context;

import app.local.http.streaming.server.StreamingServer;

import java.io.IOException;
import java.net.ServerSocket;

import kr.co.brarania.libnexgs.util.MediaDownloader;
import kr.co.brarania.libnexgs.vo.HttpDownStatus;
import kr.co.brarania.libnexgs.vo.PeerStatus;
import kr.co.brarania.libnexgs.vo.SpeedStatus;
import kr.co.brarania.libnexgs.vo.StreamContentInfo;
import kr.co.brarania.libnexgs.vo.Subtitle;
import kr.co.brarania.mnat.dto.IntWrapper;
import kr.co.brarania.mnat.util.JNICall;

/**
 * 다운로드 제어 매니저
 *
 */
public class DownManager {

    private static final String		TAG								= "BRARANIA_DOWN_MANAGER";

    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static DownManager		sInstance						= null;
    /**
     * Must be set before setStreamContentInfo or getStreamingDataPath, since both dereference it
     * to reach the external "caches" directory.
     */
    private Context					context							= null;

    private StreamingServer 					nanoServer						= null;
    /**
     * Set by setStreamContentInfo and dereferenced by getStreamingUrl and getStreamContentInfo
     * callers, so streaming must be configured before the URL is built.
     */
    private StreamContentInfo		streamContentInfo;
    /**
     * Holds the last content passed to setDownloadInfoWhole.
     */
    private StreamContentInfo		downloadContentInfo;

    private MediaDownloader 				downLoader						= null;

    /**
     * Both helpers are built eagerly; if no port could be opened, newNanoServer returns null and
     * nanoServer stays null.
     */
    private DownManager() {
        nanoServer = newNanoServer();
        downLoader = new MediaDownloader();

    }

    /**
     * A ServerSocket bound to port 0 gets a free port from the system; it is closed right away so
     * that StreamingServer can bind that same port number. This manager is passed to the server
     * along with the port. On IOException the trace is printed and null is returned.
     */
    private StreamingServer newNanoServer() {
        StreamingServer server = null;
        try {
            // 사용 가능한 빈 포트를 얻은 뒤 해당 포트로 로컬 서버 생성
            ServerSocket s = new ServerSocket(0);
            int port = s.getLocalPort();
            s.close();
            server = new StreamingServer(port, this);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return server;
    }

    /**
     * Synchronized so two first callers cannot each construct a manager, which would create a
     * second server and downloader.
     */
    public static synchronized DownManager getInstance() {
        if(sInstance == null) {
            sInstance = new DownManager();
        }

        return sInstance;
    }


    public void setContext(Context ctx) {
        context = ctx;
    }

    public MediaDownloader getDownLoader() {
        return downLoader;
    }

    /**
     * The native call writes the server and peer counts and speeds into four IntWrapper
     * out-parameters, which are then copied into the caller-owned peerStatus.
     */
    public void getCurrentPeerInfo(PeerStatus peerStatus) {
        IntWrapper serverCount = new IntWrapper();
        IntWrapper serverSpeed = new IntWrapper();
        IntWrapper peerCount = new IntWrapper();
        IntWrapper peerSpeed = new IntWrapper();
        JNICall.GetCurrentPeerInfo(serverCount, serverSpeed, peerCount, peerSpeed);
        peerStatus.setServerCount(serverCount.getInt());
        peerStatus.setServerSpeed(serverSpeed.getInt());
        peerStatus.setPeerCount(peerCount.getInt());
        peerStatus.setPeerSpeed(peerSpeed.getInt());
    }

    /**
     * Same as getCurrentPeerInfo, but the engine reports the figures for the whole-file download
     * named by fileName.
     */
    public void getCurrentPeerInfoWhole(PeerStatus peerStatus, String fileName) {
        IntWrapper serverCount = new IntWrapper();
        IntWrapper serverSpeed = new IntWrapper();
        IntWrapper peerCount = new IntWrapper();
        IntWrapper peerSpeed = new IntWrapper();
        JNICall.GetCurrentPeerInfoWhole(serverCount, serverSpeed, peerCount, peerSpeed, fileName);
        peerStatus.setServerCount(serverCount.getInt());
        peerStatus.setServerSpeed(serverSpeed.getInt());
        peerStatus.setPeerCount(peerCount.getInt());
        peerStatus.setPeerSpeed(peerSpeed.getInt());
    }

    public StreamContentInfo getStreamContentInfo() {
        return streamContentInfo;
    }


    /**
     * The order is: shut down and drop the server, stop the native streaming download, drop the
     * downloader, then clear the shared instance. This object is unusable afterwards, because
     * nanoServer and downLoader are null, so callers must call getInstance again.
     */
    public void release() {
        nanoServer.l();
        nanoServer.E();
        nanoServer = null;
        stopDownload();
        downLoader = null;

        sInstance = null;

    }


    /**
     * 스트리밍 콘텐츠 정보를 설정한다.
     * @param contentInfo	콘텐츠 정보
     * @return	SetDownloadInfo 결과값
     */
    public int setStreamContentInfo(StreamContentInfo contentInfo) {
        int nRes = -1;
        String strCacheDir = context.getExternalFilesDir("caches").getAbsolutePath();

        String tmpfile = contentInfo.getServerfilepath();
        // Both separators are stripped so that either path style works: "dir/sub\\movie.mp4"
        // becomes "sub\\movie.mp4" and then "movie.mp4". When a separator is absent, lastIndexOf
        // gives -1 and +1 gives 0, which keeps the whole string.
        tmpfile = tmpfile.substring(tmpfile.lastIndexOf("/")+1);
        tmpfile = tmpfile.substring(tmpfile.lastIndexOf("\\")+1);
        contentInfo.setStreamFileName(strCacheDir + "/" + tmpfile);

        // Both the field and the downloader get the local file name before the native call, so
        // they hold it whatever SetDownloadInfo returns.
        streamContentInfo = contentInfo;
        downLoader.streamFileName = contentInfo.getStreamFileName();
        // The arguments follow the order of the native SetDownloadInfo signature, and the engine's
        // result is returned unchanged.
        nRes = JNICall.SetDownloadInfo( contentInfo.getServerdomain(),
                contentInfo.getServerport(),
                contentInfo.getServerfilepath(),
                contentInfo.getSiteid(),
                contentInfo.getStreamFileName(),
                contentInfo.getFileid(),
                contentInfo.getFilesize(),
                contentInfo.getMk(),
                contentInfo.getRtime(),
                contentInfo.getEtime()
        );

        return nRes;
    }


    /**
     * NanoHTTPD 로컬 서버의 포트를 얻는다.
     * @return	HTTP 로컬 서버의 포트
     */
    public int getPort(){
        return nanoServer.p;
    }

    public StreamingServer getServer() {
        return nanoServer;
    }

    /**
     * 데이터를 가져온다.
     */
    public byte[] RequestMediaData (long rangeEnd, boolean bTotal) {
        return downLoader.requestMediaData(rangeEnd, bTotal);
    }

    /**
     * 데이터를 가져온다.
     */
    public byte[] read(long offset, boolean isStop){
        return downLoader.read(offset, isStop);
    }


    /**
     * 스트리밍을 위한 다운로드 시작 프로세스.
     */
    public int startDownloadDec(int nSegmentStart, int nDecoder, boolean isMac){
        return downLoader.startDownloadDec(nSegmentStart, nDecoder, isMac);
    }

    /**
     * 스트리밍을 위한 다운로드를 중지한다.
     */
    public void stopDownload(){
        // Stops the native streaming download; release also calls this.
        JNICall.StopDownload();
    }

    /**
     * 다운로드 받고 있는 총 데이터 크기를 반환한다.
     * @return 받고 있는 파일 크기
     */
    public long getCurrentFileSize(String strFileName) {
        return JNICall.GetCurrentFileSize(strFileName);
    }

    /**
     * 다운로드 속도와 남은 시간을 speedStatus에 설정한다.
     */
    public void getSpeed(SpeedStatus speedStatus, String strFileName){
        IntWrapper rtime = new IntWrapper();
        // The speed comes back as the return value, and the remaining time arrives through the
        // rtime out-parameter.
        long nSpeed = JNICall.GetSpeed(rtime, strFileName);
        speedStatus.setSpeed(nSpeed);
        speedStatus.setRemainTime(rtime.getInt());
    }

    public int getStatus(String strFileName) {
        return JNICall.GetStatus(strFileName);
    }

    public String getHashInfo(int nFileIndex){
        MediaDownloader downLoader = this.downLoader;
        // The chained assignment gives the returned string and downLoader.hashInfo the same value,
        // and hashInfoReady is set only after that assignment.
        String hashInfo = downLoader.hashInfo = JNICall.GetHashInfo(nFileIndex);
        downLoader.hashInfoReady = true;
        return hashInfo;
    }


    //다운로드 시작
    public String startDownloadWhole(String strDownloadFileName){
        return JNICall.StartDownloadWhole(strDownloadFileName);
    }

    public String startDownloadHttp(String strHeaderData, String strBody, int nTimeOut, int nPort){
        return JNICall.StartDownloadHttp(strHeaderData, strBody, nTimeOut, nPort);
    }

    //다운로드 중지
    public String stopDownloadHttp(){
        return JNICall.StopDownloadHttp();
    }



    public void stopDownloadWhole(String strFileName) {
        JNICall.StopDownloadWhole(strFileName);
    }



    public int setDownloadInfoWhole(StreamContentInfo contentInfo, String strHashFilePath)
    {
        downloadContentInfo = contentInfo;

        // Unlike setStreamContentInfo, this passes getDownloadFileName as the file name and adds
        // the hash file path as the last argument.
        return JNICall.SetDownloadInfoWhole(    contentInfo.getServerdomain(),
                contentInfo.getServerport(),
                contentInfo.getServerfilepath(),
                contentInfo.getSiteid(),
                contentInfo.getDownloadFileName(),
                contentInfo.getFileid(),
                contentInfo.getFilesize(),
                contentInfo.getMk(),
                contentInfo.getRtime(),
                contentInfo.getEtime(),
                strHashFilePath
        );

    }

    public void getHttpDownstate(HttpDownStatus httpDownStatus) {
        IntWrapper speed = new IntWrapper();
        IntWrapper downSize = new IntWrapper();
        IntWrapper speed3s = new IntWrapper();
        IntWrapper limSpeed = new IntWrapper();
        IntWrapper istate = new IntWrapper();
        // Numeric state arrives through five out-parameters, while the error message is the native
        // return value and is stored as given.
        String errMessage = JNICall.GetHttpDownState(speed, downSize, speed3s, limSpeed, istate);
        httpDownStatus.setSpeed(speed.getInt());
        httpDownStatus.setDownSize(downSize.getInt());
        httpDownStatus.setState(istate.getInt());
        httpDownStatus.setSpeed3s(speed3s.getInt());
        httpDownStatus.setLimSpeed(limSpeed.getInt());
        httpDownStatus.setErrMsg(errMessage);
    }

    public int downloadSubtitle(Subtitle subtitle) {
        // getSiteFileId fills the native long fileid slot; nothing else is changed on the way.
        return JNICall.DownloadSubtitle(  subtitle.getServerdomain(),
                subtitle.getServerport(),
                subtitle.getServerfilepath(),
                subtitle.getSiteid(),
                subtitle.getSiteFileId(),
                subtitle.getFilesize(),
                subtitle.getFileName()
        );
    }

    public String getStreamingDataPath()
    {
        // This is the same directory setStreamContentInfo places stream files in.
        return context.getExternalFilesDir("caches").getAbsolutePath();
    }

    public String getStreamingUrl() {
        String strTmpStreamFile = streamContentInfo.getStreamFileName();
        //다운로드 파일이름 뒤쪽에서 잘라서 local server 주소로 변경
        String strFileFullName = streamContentInfo.getFilename();
        String strFileExt = strFileFullName.substring(strFileFullName.lastIndexOf(".")+1);
        strTmpStreamFile = strTmpStreamFile.substring(strTmpStreamFile.lastIndexOf("/")+1);
        strTmpStreamFile = "http://localhost:" + getPort() + "/streaming/" + strTmpStreamFile;
        strTmpStreamFile = strTmpStreamFile + ".".concat(strFileExt);

        return strTmpStreamFile;
    }
}
