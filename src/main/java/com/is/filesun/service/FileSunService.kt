/*
 * Runs queued file downloads as a foreground service. A start intent carries a list of file
 * requests and, optionally, subtitle requests. Each file is renamed around existing files,
 * appended to the shared downloadItems queue, and started one at a time through a single
 * downloader instance. One polling coroutine reads the downloader's state every second, updates
 * the progress notification, marks items completed or failed, and starts the next unfinished item
 * after waiting for the current transfer to stop. An intent flagged as a notification click
 * cancels instead: it stops polling, deletes unfinished files and their subtitles, and ends the
 * service.
 */
package com.`is`.filesun.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.database.AppHelper
import app.database.MediaItem
import app.billing.DownloadHelper
import app.billing.StorageHelper
import com.`is`.filesun.version4.MainActivity
import com.`is`.filesun.version4.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kr.co.belrator.mgrid.Downloader
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class FileSunService : Service() {
    private var running = false
    /**
     * Set true while a start request appends to the queue, and while the poller hands over to the
     * next item. While it is true the poller skips its state read, so it does not act on a
     * downloader state taken mid-switch.
     */
    private var stopRequested = false
    /**
     * Created once, by loadDownloader or startDownload, and never set back to null in this class.
     * loadDownloader treats null as "nothing has been started yet".
     */
    private var downloader: Downloader? = null
    /**
     * Start requests launch a poller only while this is null. Only onDestroy sets it back to null.
     */
    private var downloadJob: Job? = null
    private val channelId = "com.is.filesun.version4"
    private val channelName = "filesun"

    /**
     * The same builder is reused for every progress update. Title, icon and the cancel action set
     * in showDownloadStartNotification therefore stay on later updates that only change progress,
     * style and text. On Android O and later the channel must exist before the builder is tied to
     * it.
     */
    private val notificationBuilderLazy: NotificationCompat.Builder by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
            NotificationCompat.Builder(this, channelId)
        } else {
            NotificationCompat.Builder(this)
        }
    }

    /**
     * Reads applicationContext, so it must first be touched after the service is attached; here
     * that happens during onStartCommand.
     */
    private val notificationManagerLazy: NotificationManager by lazy {
        applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    private val notificationBuilder: NotificationCompat.Builder
        get() = notificationBuilderLazy

    private val notificationManager: NotificationManager
        get() = notificationManagerLazy

    // Read by the polling job while start and cancel requests change it on other threads.
    private val downloadItems = CopyOnWriteArrayList<MediaItem.FileSunServiceData>()

    /**
     * The returned Binder exposes no methods, so a bound client gets nothing to call; all control
     * arrives through start intents.
     */
    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        if (downloadItems.isNotEmpty()) {
            val stopList = ArrayList<String>()
            for (item in downloadItems) {
                stopList.add(item.toJsonObject().getString("localfilename"))
            }
            // Only the poller is cancelled here; this method never tells the downloader itself to
            // stop.
            downloadJob?.cancel()
            downloadJob = null
            downloadItems.clear()
            stopRequested = false
        }
    }

    /**
     * Handles two intent shapes: a cancel request (the notification-click flag) or a new batch of
     * file and subtitle requests. A null intent does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // 포그라운드 서비스로 실행하기 위한 알림 표시
            showDownloadStartNotification()
            if (intent.getBooleanExtra(NOTIFICATION_CLICK_NAME, false)) {
                // 취소
                CoroutineScope(Dispatchers.Default).launch {
                    // removeList로 취소를 호출한것인지 확인
                    if (intent.hasExtra(REMOVE_LIST_NAME)) {
                        // Entries are matched on their last path segment. For example, "dir/a.mp4"
                        // matches a queued item whose name is "a.mp4".
                        val removeList = intent.getStringArrayListExtra(REMOVE_LIST_NAME)
                        // No listed item is downloading: cancelled, so the block below keeps the service.
                        if (removeList == null || !(downloadItems.any { di -> removeList.any { rl -> rl.substringAfterLast("/") == di.name } })) {
                            // Marks this coroutine cancelled, so invokeOnCompletion receives a
                            // CancellationException. If the queue is empty, the completion block
                            // still stops the service.
                            cancel("no matching item")
                            return@launch
                        }
                    }

                    try {
                        // Cancelled before any files are deleted, so the poller cannot start the
                        // next item meanwhile. The downloader is only told to stop later, in the
                        // completion block.
                        downloadJob?.cancel()

                        // 아직 완료되지 않은 파일을 삭제
                        downloadItems.forEach { di ->
                            if (!di.isCompleted) {
                                // Also removes .smi and .srt files sharing the item's base name.
                                deleteDownloadedFiles(di.name)
                            }
                        }

                        // A child of this coroutine, so the completion handler runs only after the
                        // toast has been posted.
                        launch(Dispatchers.Main) {
                            AppHelper.showToast("다운로드가 취소되었습니다.")
                        }
                    } catch (e: Exception) {
                        // 취소 처리 중 오류는 무시한다.
                    }
                }.invokeOnCompletion { cause ->
                    if (cause != null && downloadItems.isNotEmpty()) return@invokeOnCompletion
                    // Runs when the cancel coroutine ended normally, or by an
                    // exception. The stop wait runs in its own scope, so stopForeground and
                    // stopSelf below do not wait for it.
                    CoroutineScope(Dispatchers.Default).launch {
                        awaitStopDownload()
                    }
                    // The queue is not cleared here. stopSelf leads to onDestroy once no client is
                    // bound, and onDestroy empties it.
                    stopForeground(true)
                    stopSelf()
                }
            } else {
                // A missing extra, or one that cannot be read as this parcelable type, yields an
                // empty list, which is handled below.
                val list =
                    if (intent.hasExtra(FILEDATALIST_NAME)) intent.getParcelableArrayListExtra<MediaItem.FileSunServiceData>(
                        FILEDATALIST_NAME
                    ) ?: ArrayList()
                    else ArrayList()

                // Can be null when the extra exists but is unreadable, hence the safe call where
                // subtitles are searched.
                val subList = if (intent.hasExtra(SUBTITLEDATALIST_NAME))
                    intent.getParcelableArrayListExtra<MediaItem.SubtitleData>(SUBTITLEDATALIST_NAME)
                else ArrayList()

                // Runs off the main thread so onStartCommand returns at once; loadDownloader below
                // blocks this worker thread, not the main thread.
                CoroutineScope(Dispatchers.Default).launch {
                    // An empty request stops the service only when nothing is already queued, so
                    // it never ends running downloads. join waits for the toast before returning.
                    if (list.isEmpty()) {
                        launch(Dispatchers.Main) {
                            AppHelper.showToast("다운로드 할 자료가 없습니다.")
                            if (downloadItems.isEmpty()) {
                                stopSelf()
                                stopForeground(true)
                            }
                        }.join()
                        return@launch
                    }

                    // 목록을 추가하는 동안 다운로드 상태 확인을 멈춘다.
                    stopRequested = true
                    list.forEach { iter: MediaItem.FileSunServiceData ->
                        val json = JSONObject(iter.data)
                        val jsonLocalFileName = json.getString("localfilename")
                        val localFileName = jsonLocalFileName.split("/").last()

                        // Receives the full path and returns a bare file name. For example, on the
                        // legacy path, if "/d/movie.mp4" and "/d/movie (1).mp4" both exist, it
                        // returns "movie (2).mp4". The JSON path then becomes "/d/movie (2).mp4".
                        val fileNameCheck = uniqueFileName(jsonLocalFileName)

                        if (localFileName != fileNameCheck) {
                            json.put(
                                "localfilename",
                                jsonLocalFileName.replace(localFileName, fileNameCheck)
                            )
                            // The renamed item takes the new bare file name as its name and its
                            // JSON carries the new path. The poller later matches completions by
                            // that path.
                            val renamedItem = MediaItem.FileSunServiceData(
                                json.toString(),
                                fileNameCheck,
                                false, false, false, true
                            )
                            downloadItems.add(renamedItem)
                        } else {
                            downloadItems.add(iter)
                        }

                        // Reads hasSubtitle from the original request, whichever item was actually
                        // queued.
                        if (iter.hasSubtitle) {
                            // 영상 자막 파일 다운로드
                            val name = AppHelper.getNameBeforeDot(iter.name.split("/").last())
                            // Matches on the name before the dot. Item "a/movie.mp4" gives
                            // "movie", which matches a subtitle named "movie.smi".
                            val findSubtitle =
                                subList?.find {
                                    AppHelper.getNameBeforeDot(it.subName) == name
                                }

                            if (findSubtitle != null) {
                                try {
                                    // The subtitle follows the video's final name. For example,
                                    // "movie (2)" plus ".smi" from the request gives "movie
                                    // (2).smi", so it pairs with a renamed file.
                                    val subName =
                                        AppHelper.getNameBeforeDot(fileNameCheck) + AppHelper.getExtension(
                                            findSubtitle.subName
                                        )
                                    // Android Q and later save through the scoped-storage helper;
                                    // older versions write a file directly.
                                    if (AppHelper.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                        DownloadHelper.saveStreamedSubtitle(this@FileSunService, findSubtitle.subIp, findSubtitle.subPath, subName, false)
                                    } else {
                                        DownloadHelper.saveSubtitleFile(this@FileSunService, findSubtitle.subIp, findSubtitle.subPath, subName, false, false)
                                    }
                                } catch (e: Exception) {
                                    // 자막 저장 실패는 무시한다.
                                }
                            } else {
                                // The video itself stays queued when no subtitle matches.
                                launch(Dispatchers.Main) {
                                    AppHelper.showToast("자막 다운로드에 실패했습니다. ($name)")
                                }
                            }
                        }
                    }

                    // Polling resumes only after every item of this batch is in the queue.
                    stopRequested = false
                    // Returns true only when this request created the downloader. Otherwise a
                    // download is already running, and the new items wait until the poller reaches
                    // them.
                    if (loadDownloader()) {
                        // downloader를 새로 만든 경우 시작에 성공하는 첫 항목까지 실행하고, 실패한 항목은 실패로 표시
                        val downloadList = downloadItems.toList()
                        var index = 0
                        // Example: queue A, B, C. If A is refused and B accepted, A becomes
                        // "(Fail) A" and is marked failed and completed. The loop stops at B, and
                        // C waits for the poller.
                        while (index < downloadList.size && !startDownload(downloadList[index].data)) {
                            val failedItem = downloadItems[index]
                            failedItem.name = "(Fail) " + failedItem.name
                            failedItem.setIsFailed(true)
                            // Marking a refused item completed makes the poller's next-unfinished
                            // search skip it.
                            failedItem.isCompleted = true
                            index++
                        }
                    } else {
                        launch(Dispatchers.Main) {
                            AppHelper.showToast("다운로드 대기열에 추가되었습니다.")
                            if (downloadItems.isEmpty()) {
                                stopSelf()
                                stopForeground(true)
                            }
                        }
                    }

                    // 진행 중인 job이 없으면 job 시작
                    if (downloadJob == null) {
                        // Only the first batch starts a poller; later batches rely on it picking
                        // up the new unfinished items.
                        startDownloadJob()
                    }
                }
            }
        }

        return START_NOT_STICKY
    }

    /**
     * Launches the single poller that drives the queue. Both counters live for the whole job.
     * checkCount grows on each pass with an empty queue or no state text and is never lowered, so
     * the 31st such pass ends the service, however those passes are spread out.
     */
    private fun startDownloadJob() {
        downloadJob = CoroutineScope(Dispatchers.Default).launch {
            var checkCount = 0
            var completeSightings = 0

            while (true) {
                // Lets the cancel branch or onDestroy end the loop at the top of a pass; the
                // delays below also stop on cancellation.
                if (!isActive) {
                    return@launch
                }

                // Holds the same item objects, so flags set on snapshot items show up in
                // downloadItems. Items are only appended, so a snapshot index still names the same
                // queued item.
                val jobArray = downloadItems.toList()

                // 약 30초 동안 다운로드 정보를 받지 못했거나 다운로드 목록이 없을 때
                if (checkCount > 30) {
                    launch(Dispatchers.Main) {
                        AppHelper.showToast("다운로드에 실패하였습니다.")
                    }
                    // Returns without asking the downloader to stop.
                    stopSelf()
                    stopForeground(true)
                    return@launch
                }

                if (jobArray.isEmpty()) {
                    checkCount++
                    delay(1000)
                    continue
                }

                // One state read per second while the queue is non-empty.
                delay(1000)

                // stopRequested 요청이 있을 경우 상태 확인을 건너뛴다.
                if (stopRequested) {
                    continue
                }

                // Yields null while no downloader exists; that case, like empty text, falls
                // through to the checkCount increment.
                val receiveString = downloader?.getDownInfo()

                if (!receiveString.isNullOrEmpty()) {
                    val stateJson = JSONObject(receiveString)
                    val state = stateJson.getInt("state")
                    val currentFileSize = stateJson.getLong("current_file_size")
                    val filenamePath = stateJson.getString("localfilename")
                    val fileSize = stateJson.getLong("filesize")
                    when (state) {
                        // 다운로드중
                        2 -> {
                            updateProgressNotification(currentFileSize, fileSize)
                        }
                        // 다운로드 완료
                        3 -> {
                            // State 3 is acted on only from its fourth sighting; the first three
                            // passes skip it, about three seconds. completeSightings is never reset,
                            // so every later completion in this job is handled on first sight.
                            if (completeSightings < 3) {
                                completeSightings++
                                continue
                            }

                            // Stays true through the handover and is reset below only when a next
                            // item is started.
                            stopRequested = true
                            // Sent before the queue is updated, with no extras beyond the action.
                            applicationContext.sendBroadcast(Intent("storageRefresh"))
                            val completeName = stateJson.getString("localfilename")
                            // Matches on localfilename in each item's JSON, which for renamed
                            // items already holds the new path. indexOf gives -1 when nothing
                            // matches, and the check below skips that case.
                            val completeJob = jobArray.firstOrNull { jsonObject ->
                                val jsonName = JSONObject(jsonObject.data).getString("localfilename")
                                jsonName == completeName
                            }
                            val completeIndex = jobArray.indexOf(completeJob)
                            if (completeIndex >= 0) {
                                downloadItems[completeIndex].isCompleted = true
                            }

                            // 다음 다운로드 되야하는 데이터가 있으면 실행
                            val nextDownloadJob = jobArray.firstOrNull { !it.isCompleted }
                            if (nextDownloadJob != null) {
                                // Every path of awaitStopDownload returns true, so the next start
                                // always goes ahead once the wait ends.
                                val status = awaitStopDownload()
                                // A refused start is marked failed and completed, so the next pass
                                // moves on instead of starting it again.
                                if (status && !startDownload(nextDownloadJob.data)) {
                                    nextDownloadJob.apply { setIsFailed(true); isCompleted = true }
                                }
                                stopRequested = false
                                continue
                            }

                            // Posted under its own notification ID, so it stays visible after
                            // stopForeground(true) removes the progress notification.
                            showCompletionNotification(applicationContext)
                            stopSelf()
                            stopForeground(true)
                            return@launch
                        }
                        // Failure states. With more than one item the failed one is marked and the
                        // next unfinished item is started; with none left the service ends as after
                        // its last item. With a single item the loop breaks into the shutdown steps
                        // after it.
                        5, 6 -> {
                            val errorName = filenamePath
                            // 여러 개를 다운로드하는 경우
                            if (jobArray.size < 0 || jobArray.size > 1) {
                                val errorCheck = jobArray.firstOrNull { jsonObject ->
                                    JSONObject(jsonObject.data).getString("localfilename") == errorName
                                }

                                try {
                                    // When no item matches, indexOf gives -1 and the index access
                                    // throws. The catch then falls back to comparing each item's
                                    // name with the failing path.
                                    jobArray[jobArray.indexOf(errorCheck)].apply { setIsFailed(true); isCompleted = true }
                                } catch (e: Exception) {
                                    for (item in jobArray) {
                                        if (item.name == errorName) {
                                            item.setIsFailed(true)
                                            item.isCompleted = true
                                            break
                                        }
                                    }
                                }

                                // 다음 다운로드 되야하는 데이터가 있으면 실행
                                val nextDownloadJob = jobArray.firstOrNull { !it.isCompleted }
                                if (nextDownloadJob != null) {
                                    val status = awaitStopDownload()
                                    if (status && !startDownload(nextDownloadJob.data)) {
                                        nextDownloadJob.apply { setIsFailed(true); isCompleted = true }
                                    }
                                    // join keeps the toast ahead of the next state read.
                                    launch(Dispatchers.Main) {
                                        AppHelper.showToast("네트워크 문제가 발생하여 다음 파일을 다운로드합니다.")
                                    }.join()
                                    continue
                                }

                                // Reached when every item is completed or failed, so the
                                // completion notification also follows a failed last item.
                                showCompletionNotification(applicationContext)
                                stopSelf()
                                stopForeground(true)
                                return@launch
                            } else {
                                launch(Dispatchers.Main) {
                                    AppHelper.showToast("다운로드에 실패했습니다.")
                                }.join()
                                // Leaves the loop for the shutdown steps after it, which stop the
                                // downloader before ending the service.
                                break
                            }
                        }
                    }
                    // Any other state, and every handled state that falls through, loops again
                    // without touching checkCount.
                    continue
                }

                // Reached only when no state text was received.
                checkCount++
            }

            // Runs only after the single-item failure break. It stops the transfer, waits half a
            // second, ends the service, and cancels this coroutine.
            awaitStopDownload()
            delay(500)
            stopSelf()
            stopForeground(true)
            cancel()
        }
    }

    // downloader가 없으면 새로 만들고 true를 반환한다.
    private fun loadDownloader(): Boolean {
        // Blocks the calling worker thread until the instance is obtained. The result tells the
        // caller whether this request must start downloads itself.
        return runBlocking(Dispatchers.IO) {
            if (downloader == null) {
                downloader = Downloader.getInstance("filebit")
                true
            } else {
                false
            }
        }
    }

    // 다운로드 시작
    private fun startDownload(data: String): Boolean {
        // Returns true only when the downloader replies with JSON whose err is "0". A null reply,
        // unreadable JSON, a missing key or any other exception gives false.
        try {
            if (downloader == null) {
                downloader =
                    Downloader.getInstance("filebit")
            }

            val filename =
                JSONObject(data).getString("localfilename")

            val localFileName = filename.split("/").last()
            // The file name is logged before the start request is made, whether or not the start
            // succeeds.
            if (AppHelper.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                DownloadHelper.saveLogScoped(this, localFileName)
            } else {
                DownloadHelper.saveLogLegacy(localFileName)
            }

            val receive = downloader?.startDownload(0, data)

            if (receive != null) {
                val startJson = JSONObject(receive)
                // 정상적으로 등록하였으면 err값은 0이다.
                val err = startJson.getString("err")
                return if (err == "0") {
                    true
                } else {
                    throw Exception()
                }
            } else {
                throw Exception()
            }
        } catch (k: Exception) {
            return false
        }
    }

    // 다운로드를 중지하고 중지 상태가 확인될 때까지 대기
    private suspend fun awaitStopDownload(): Boolean {
        // The stop call runs as a child coroutine, and withContext does not return until that
        // child finishes. After a 500 ms pause, the state is checked up to 30 times, 200 ms apart,
        // about six seconds at most.
        return withContext(Dispatchers.IO) {
            launch(Dispatchers.Default) {
                downloader?.stopDownload()
            }
            delay(500)

            // 상태가 3 또는 4가 될 때까지 최대 30번 확인
            var retryCount = 0
            while (retryCount < 30) {
                val currentDownloader = downloader ?: break
                val downInfo = currentDownloader.getDownInfo() ?: break
                val stateJson = JSONObject(downInfo)
                val state = stateJson.getInt("state")
                // Keeps waiting while the state is neither 3 nor 4.
                if (state != 3 && state != 4) {
                    retryCount++
                    delay(200)
                    continue
                }
                // Compares the two sizes as text. When they are equal, it pauses 300 ms and stops
                // waiting; otherwise it keeps polling until the retries run out.
                if (stateJson.getString("current_file_size") == stateJson.getString("filesize")) {
                    delay(300)
                    break
                }
                retryCount++
                delay(200)
            }

            // downloader가 없거나 상태 정보를 받지 못해도 정상처리가 된 것으로 판단한다.
            true
        }
    }

    // 같은 이름의 파일이 이미 있으면 " (번호)"를 붙인 새 이름을 만든다.
    private fun uniqueFileName(localFileName: String): String {
        // 중복처리 추가
        val file = File(localFileName)
        // Returns only the file name in every branch but one: an empty string when numbers 1 to 30
        // are all taken. The first free " (n)" number wins.
        if (file.exists()) {
            // 확장자를 분리한 이름과 확장자
            val oldName = AppHelper.getNameBeforeDot(localFileName)
            val extension = AppHelper.getExtension(localFileName)

            // Both a base name and an extension are required. An existing file without an
            // extension keeps its own name.
            if (extension.isNotEmpty() && oldName.isNotEmpty()) {
                // 시작 번호
                for (index in 1..30) {
                    // getExtension includes the dot, so "movie" and ".mp4" give "movie (1).mp4".
                    val newFileName = "${
                        oldName.split("/").last()
                    } ($index)$extension"

                    // On Android Q and later the candidate is looked up by name in the storage
                    // root; older versions check the file's own parent directory.
                    if (AppHelper.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                        // 스토리지 설정 준비
                        val rootFile = StorageHelper.getRootFile(this)

                        // 이름으로만 검색해서 존재하지 않으면 새 이름을 반환
                        if (rootFile?.findFile(newFileName) == null) {
                            return newFileName
                        }
                    } else {
                        val legacyFile = File(file.parent, newFileName)
                        if (!legacyFile.exists()) {
                            return newFileName
                        }
                    }
                }

                // 30번 시도 후에도 없으면 공백 반환
                return ""
            }

            // 이름이나 확장자를 구하지 못하면 원래 이름을 그대로 반환
            return file.name
        }

        // 처음 만들어지는 것이면 파일의 기본 이름으로 반환
        return file.name
    }

    // 완료되지 않은 다운로드 파일과 같은 이름의 자막 파일 삭제
    private fun deleteDownloadedFiles(name: String): Boolean {
        try {
            // Android Q and later look files up by the last path segment in the storage root.
            // Older versions resolve the whole name under the download path.
            if (AppHelper.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                // 스토리지 설정 준비
                val rootFile = StorageHelper.getRootFile(applicationContext)

                if (rootFile != null) {
                    val directoryList = name.split("/")
                    rootFile.findFile(directoryList.last())?.delete()
                    // Without a dot, substringBeforeLast returns the whole name, so the subtitle
                    // names become "name.smi" and "name.srt".
                    val removeExtensionName = directoryList.last().substringBeforeLast(".")
                    rootFile.findFile("$removeExtensionName.smi")?.delete()
                    rootFile.findFile("$removeExtensionName.srt")?.delete()
                }
            } else {
                File(AppHelper.downloadPath, name).delete()
                File(AppHelper.downloadPath, name.substringBeforeLast(".") + ".smi").delete()
                File(AppHelper.downloadPath, name.substringBeforeLast(".") + ".srt").delete()
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun updateProgressNotification(currentFileSize: Long, maxFileSize: Long) {
        val builder = notificationBuilder

        // A file size of -1 shows zero progress and leaves the style and text from the previous
        // update.
        if (maxFileSize == -1L) {
            builder.setProgress(100, 0, false)
        } else {
            // Example: 25,000,000 of 100,000,000 bytes gives 25.
            val percentage = ((currentFileSize.toFloat() / maxFileSize) * 100).toInt()
            builder.setProgress(100, percentage, false)
                .setStyle(buildProgressStyle(currentFileSize, maxFileSize))
                .setContentText("초고화질 다운로드 중..")
        }

        // Notification 업데이트
        startForeground(9913, notificationBuilder.build())
    }

    /**
     * The first unfinished item gets the size text, because items start in queue order. Later
     * unfinished items are listed by name only.
     */
    private fun buildProgressStyle(currentProgress: Long, maxProgress: Long): NotificationCompat.InboxStyle {
        val style = NotificationCompat.InboxStyle()
        val itemList = downloadItems.toList()
        var addFirst = true
        itemList.forEach { iter: MediaItem.FileSunServiceData ->
            if (!iter.isCompleted) {
                val localFileName = iter.name.split("/").last()
                if (addFirst) {
                    val fullLine = "$localFileName ${DownloadHelper.formatSize(currentProgress)}/${
                        DownloadHelper.formatSize(maxProgress)
                    }"
                    style.addLine(fullLine)
                    addFirst = false
                } else {
                    style.addLine(localFileName)
                }
            }
        }
        return style
    }

    // 초기 다운로드 실행시 알림설정
    private fun showDownloadStartNotification() {
        // Opens the storage screen in the existing activity instead of stacking a new one.
        val baseIntent = Intent(this, MainActivity::class.java)
        baseIntent.flags =
            (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        baseIntent.putExtra("splashSkip", true)
        baseIntent.putExtra("fragmentOpen", "frag_storage")

        // broadcast가 아닌 service로 취소이벤트를 받는다.
        val deleteIntent = Intent(this, FileSunService::class.java)
        deleteIntent.putExtra(NOTIFICATION_CLICK_NAME, true)

        // 빌더 값 추출
        val builder = notificationBuilder

        // 알림 설정
        builder.clearActions()
            .setSmallIcon(R.drawable.icon_filesun)
            .setContentTitle("파일썬 다운로드")
            .setContentText("다운로드 준비 중..")
            .setContentIntent(AppHelper.getActivityPendingIntent(this, baseIntent))
            .setStyle(buildProgressStyle(0, 0))
            .setOnlyAlertOnce(true)
            .setProgress(100, 0, false) // 진행 상황과 최대 값을 설정
            .addAction(
                R.drawable.icon_close_black,
                "취소",
                AppHelper.getServicePendingIntent(
                    this,
                    deleteIntent
                )
            )

        // Registering an existing channel ID again is allowed by the platform, so this can run on
        // every start.
        if (AppHelper.isSdkAtLeast(Build.VERSION_CODES.O)) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // Notification 업데이트
        startForeground(9913, notificationBuilder.build())
    }

    /**
     * Uses a fresh builder, so the completion notice carries no progress bar or cancel action. Its
     * fixed ID means a later completion replaces an earlier one.
     */
    private fun showCompletionNotification(context: Context) {
        val notificationId = 23895

        // 알림 클릭 시 이동할 액티비티 정의
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("fragmentOpen", "frag_storage")
        intent.putExtra("splashSkip", true)

        val baseBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            NotificationCompat.Builder(this, channelId)
        } else {
            NotificationCompat.Builder(this)
        }

        // PendingIntent 생성 (클릭 시 액션을 처리할 곳 설정)
        val pendingIntentOpen = AppHelper.getActivityPendingIntent(this, intent)

        val builder = baseBuilder
            .setSmallIcon(R.drawable.icon_filesun)
            .setWhen(System.currentTimeMillis())
            .setTicker("초고화질 다운로드가 완료되었습니다.")
            .setContentIntent(pendingIntentOpen)
            .setContentTitle("파일썬 다운로드")
            .setContentText("초고화질 다운로드가 완료되었습니다.")

        val notification = builder.build()

        // 클릭하면 사라지도록 자동 제거 플래그 설정
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        // 알림 표시
        notificationManager.notify(notificationId, notification)
    }

    /**
     * These keys are private, so senders outside this class must spell the same key strings
     * themselves.
     */
    companion object {
        // 다운로드 요청 목록
        private const val FILEDATALIST_NAME = "data"

        // 자막 다운로드 요청
        private const val SUBTITLEDATALIST_NAME = "subtitle"

        // notification 버튼 클릭 이벤트
        private const val NOTIFICATION_CLICK_NAME = "notifyClick"

        // 취소할 파일 이름 목록
        private const val REMOVE_LIST_NAME = "removeList"
    }
}
