/*
 * Prepares and starts downloads, writes a per-day download log, cancels queued downloads and
 * fetches subtitle files over FTP. Both download entry points first run a storage check: the
 * scoped variant on Android Q and above, the legacy file variant below. The check returns a status
 * code, and any nonzero code stops the request after a toast. Grid items become job parameters
 * handed to FileSunService by intent, while generic items are queued on the system DownloadManager
 * and logged. childFile keeps every path built from a name inside its parent folder, and
 * formatSize with getAvailableBytes feeds the space toasts.
 */
package app.billing

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.util.Base64
import androidx.documentfile.provider.DocumentFile
import app.database.AppHelper
import app.database.MediaItem
import app.network.FtpClient
import com.`is`.filesun.service.FileSunService
import com.`is`.filesun.version4.R
import org.json.JSONObject
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object DownloadHelper {

	private val dateFormat = SimpleDateFormat("yyyy_MM_dd_", Locale.KOREA)
	private val timeFormat = SimpleDateFormat("HH_mm_ss", Locale.KOREA)

	/**
	 * Only MediaItem.WebGridData items are sent to the service. Any other item type aborts the
	 * whole call before the service is started.
	 */
	fun startDownloadService(context: Context, items: ArrayList<MediaItem>) {

		// 0: available, 1: no folder, 2: lacking space, 3: duplicate file, 4: bad data, 5: unknown error
		val storageStatus: Int = if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q))
			checkStorageScoped(context, items)
		else
			checkStorageLegacy(context, items, true)

		// Status 2 (lacking space) has no text in the when below. The check has already shown its
		// own shortfall toast, so the else branch just returns.
		if (storageStatus != 0) {
			val msg: String = when (storageStatus) {
				1 -> "파일썬 폴더가 존재하지 않습니다."
				3 -> "중복된 파일명을 가진 파일이 이미 존재합니다."
				4 -> "데이터 파싱 중 문제가 발생했습니다."
				5 -> "알 수 없는 에러가 발생했습니다."
				else -> return
			}
			AppHelper.instance.showToast(msg)
			return
		}

		val downloadData: ArrayList<MediaItem.FileSunServiceData> = arrayListOf()
		val downloadSubtitleData: ArrayList<MediaItem.SubtitleData> = arrayListOf()

		// 컨텐츠 타입별 처리
		for (item in items) {
			when (item) {
				is MediaItem.WebGridData -> {
					try {
						// A failure while building or reading the job parameters drops only this
						// item after a toast, and the loop carries on with the rest.
						val paramsData: JSONObject = ParsingManager.instance.buildJobParams(context, item)
						val paramsString: String = paramsData.toString()
						val paramsFileName: String = paramsData.getString("localfilename")
						// Only the last path segment is kept, e.g. a localfilename of movies/a.mp4
						// gives a.mp4.
						val realFileName: String = paramsFileName.split("/").last()
						val hasSubtitle: Boolean = item.subPath.isNotEmpty()
						downloadData.add(MediaItem.FileSunServiceData(paramsString, realFileName, hasSubtitle))

						// The subtitle list receives only items with a subPath. Its positions
						// therefore line up with the data entries whose hasSubtitle flag is true,
						// not with every entry.
						if (item.subPath.isNotEmpty())
							downloadSubtitleData.add(MediaItem.SubtitleData(item.subIp, item.subPort, item.subPath, item.subName, item.subSize))
					} catch (e: Exception) {
						AppHelper.instance.showToast("데이터 파싱에 문제가 발생했습니다.")
					}
				}
				else -> {
					AppHelper.instance.showToast("데이터가 손상되었습니다.")
					// Returning here also discards the entries already collected for earlier
					// items.
					return
				}
			}
		}

		// 서비스 시작
		if (downloadData.isNotEmpty()) {
			val intent = Intent(context, FileSunService::class.java)
			intent.putExtra("data", downloadData)
			intent.putExtra("subtitle", downloadSubtitleData)

			// From Android O a background start must go through startForegroundService.
			if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.O))
				context.startForegroundService(intent)
			else
				context.startService(intent)
		} else AppHelper.instance.showToast("다운로드 할 컨텐츠가 존재하지 않습니다.")
	}

	// 로컬 파일 삭제 요청
	fun startRemoveService(context: Context, removeList: ArrayList<String>) {

		// Nothing is sent when the service is not running, so the request is dropped rather than
		// starting the service. Both branches put the same extras and differ only in the start
		// call.
		if (AppHelper.instance.isServiceRunning(context)) {
			if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.O)) {
				val intent = Intent(context, FileSunService::class.java).apply {
					this.putExtra("notifyClick", true)
					this.putExtra("removeList", removeList)
				}
				context.startForegroundService(intent)
			} else {
				val intent = Intent(context, FileSunService::class.java).apply {
					this.putExtra("notifyClick", true)
					this.putExtra("removeList", removeList)
				}
				context.startService(intent)
			}
		}
	}

	@Synchronized
	fun saveLogScoped(context: Context, movieName: String) {
		try {
			// A missing root folder, or a log folder or file that can't be created, ends the call
			// silently.
			val rootFile: DocumentFile = StorageHelper.getRootFile(context) ?: return
			val rootChildFiles: Array<DocumentFile> = rootFile.listFiles()
			val logDir: DocumentFile = rootChildFiles.firstOrNull { dirName: DocumentFile -> dirName.name == "d_log" }
				?: rootFile.createDirectory("d_log") ?: return

			val fileName = "download_log_" + dateFormat.format(System.currentTimeMillis()) + ".txt"
			var logFile: DocumentFile? = logDir.listFiles().firstOrNull { it.name == fileName }
			if (logFile === null) logFile = logDir.createFile("text/plain", fileName)
			if (logFile === null) return

			val appendTxt = StringBuffer()
			try {
				// Each line is read back with its line break restored, so earlier entries survive
				// the rewrite. If the read fails, the buffer stays empty and the file then holds
				// only the new entry.
				context.contentResolver.openInputStream(logFile.uri)?.use { input ->
					BufferedReader(InputStreamReader(input)).use { read ->
						while (true) {
							val line = read.readLine() ?: break
							appendTxt.append("$line\n")
						}
					}
				}
			} catch (ignore: Exception) { }

			context.contentResolver.openOutputStream(logFile.uri)?.use { out ->
				BufferedWriter(OutputStreamWriter(out)).use { write ->
					val txt = if (appendTxt.isNotEmpty()) {
						"$appendTxt" + Base64.encodeToString(("request_download_" + timeFormat.format(System.currentTimeMillis()) + "_$movieName").toByteArray(), 0)
					} else Base64.encodeToString(("request_download_" + timeFormat.format(System.currentTimeMillis()) + "_$movieName").toByteArray(), 0)
					// Each entry is request_download_, the time and the movie name, Base64-encoded
					// with the DEFAULT flag. That flag ends the output with a line break, so the
					// next entry starts on its own line.
					write.write(txt)
				}
			}
		} catch (ignore: Exception) { }
	}

	@Synchronized
	fun saveLogLegacy(movieName: String) {
		try {
			if (!File(AppHelper.instance.downloadPath + "/d_log").exists())
				File(AppHelper.instance.downloadPath + "/d_log").mkdirs()

			val logFile = File(AppHelper.instance.downloadPath + "/d_log/download_log_" + dateFormat.format(System.currentTimeMillis()) + ".txt")
			if (!logFile.exists()) logFile.createNewFile()

			val appendTxt = StringBuffer()
			try {
				FileInputStream(logFile).use { input ->
					BufferedReader(InputStreamReader(input)).use { read ->
						while (true) {
							val line = read.readLine() ?: break
							appendTxt.append("$line\n")
						}
					}
				}
			} catch (ignore: Exception) { }

			FileOutputStream(logFile).use { out ->
				BufferedWriter(OutputStreamWriter(out)).use { write ->
					val txt = if (appendTxt.isNotEmpty()) {
						"$appendTxt" + Base64.encodeToString(("request_download_" + timeFormat.format(System.currentTimeMillis()) + "_$movieName").toByteArray(), 0)
					} else Base64.encodeToString(("request_download_" + timeFormat.format(System.currentTimeMillis()) + "_$movieName").toByteArray(), 0)
					write.write(txt)
				}
			}
		} catch (ignore: java.lang.Exception) { }
	}

	/**
	 * Sums the sizes of all items (file plus subtitle for grid items) and checks for name clashes
	 * in the root folder. It returns 1 without a root, 4 on any other item type, 2 when space runs
	 * short, 3 on a clash, 5 on an exception, and 0 otherwise.
	 */
	private fun checkStorageScoped(context: Context, params: ArrayList<MediaItem>): Int {
		return try {
			val rootFile: DocumentFile = StorageHelper.getRootFile(context) ?: return 1
			var existSimilarFile = false
			var totalLength: Long = 0
			for (param in params) {
				when (param) {
					is MediaItem.WebGenericData -> {
						totalLength += param.fileSize
						if (rootFile.findFile(param.fileName)?.exists() == true) existSimilarFile = true
					}
					is MediaItem.WebGridData -> {
						totalLength += param.fileSize + param.subSize
						if (rootFile.findFile(param.fileName)?.exists() == true) existSimilarFile = true
					}
					else -> return 4
				}
			}

			// A -1 from getAvailableBytes makes this difference negative, so a failed space query
			// is reported as lacking space.
			if (getAvailableBytes() - totalLength <= 0) {
				AppHelper.instance.showToast("용량이 " + formatSize(totalLength - getAvailableBytes()) + "만큼 부족합니다.")
				return 2
			} else {
				// The remaining-space toast is shown even when the duplicate check then returns 3.
				AppHelper.instance.showToast("용량이 " + formatSize(getAvailableBytes() - totalLength) + "만큼 남았습니다.")
				if (existSimilarFile) return 3
			}
			0
		} catch (e: java.lang.Exception) {
			5
		}
	}

	/**
	 * Legacy counterpart of checkStorageScoped. It matches item names against the direct children
	 * of downloadPath and returns the same status codes, but shows no toast when there is enough
	 * space.
	 */
	private fun checkStorageLegacy(context: Context, params: ArrayList<MediaItem>, isFileSunService: Boolean): Int {
		var existSimilarFile = false
		try {
			val dirPath = File(AppHelper.instance.downloadPath)
			val downloadFiles = dirPath.listFiles()
			// 1 is returned only when the folder is missing and can't be created.
			if (!dirPath.exists() && !dirPath.mkdirs()) return 1
			var totalLength: Long = 0

			for (param in params) {
				when (param) {
					is MediaItem.WebGenericData -> {
						var folderFile: File? = null
						totalLength += param.fileSize
						// A null or empty listing means nothing can clash, so only the size is
						// added.
						if (!downloadFiles.isNullOrEmpty()) {
							for (item in downloadFiles)
								if (item.name == param.fileName) {
									folderFile = item; break
								}

							if (folderFile != null)
								existSimilarFile = true
						}
					}
					is MediaItem.WebGridData -> {
						var folderFile: File? = null
						totalLength += param.fileSize + param.subSize
						if (!downloadFiles.isNullOrEmpty()) {
							for (item in downloadFiles)
								if (item.name == param.fileName) {
									folderFile = item; break
								}

							if (folderFile != null)
								existSimilarFile = true
						}
					}
					else -> return 4
				}
			}

			if (getAvailableBytes() - totalLength <= 0) {
				AppHelper.instance.showToast("용량이 " + formatSize(totalLength - getAvailableBytes()) + "만큼 부족합니다.")
				return 2
			}
		} catch (e: Exception) {
			return 5
		}

		// A duplicate is reported only after the space check passes, so lacking space (2) takes
		// precedence over 3.
		return if (existSimilarFile) 3 else 0
	}

	// 내부 저장소 용량 반환
	fun getAvailableBytes(): Long {
		return try {
			// Measures a fixed primary shared-storage path. Block size times free blocks gives
			// bytes, and any failure yields -1.
			val stat = StatFs("/storage/emulated/0/")
			stat.blockSizeLong * stat.availableBlocksLong
		} catch (e: java.lang.Exception) {
			-1L
		}
	}

	// 파일썬_LEGACY 다운로드 처리
	fun enqueueDownloads(context: Context, params: ArrayList<MediaItem>) {

		// Runs the same storage check as startDownloadService, then queues only WebGenericData
		// items on DownloadManager. Grid items pass the check but are skipped here.
		val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

		val storageStatus: Int = if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q))
			checkStorageScoped(context, params)
		else
			checkStorageLegacy(context, params, true)

		if (storageStatus != 0) {
			val msg: String = when (storageStatus) {
				1 -> "파일썬 폴더가 존재하지 않습니다."
				3 -> "중복된 파일명을 가진 파일이 이미 존재합니다."
				4 -> "데이터 파싱 중 문제가 발생했습니다."
				5 -> "알 수 없는 에러가 발생했습니다."
				else -> return
			}
			AppHelper.instance.showToast(msg)
			return
		}

		var totalLength: Long = 0
		for (param in params) {
			if (param !is MediaItem.WebGenericData) continue
			val file: File = try {
				// childFile throws when the name would resolve outside downloadPath, and such an
				// item is skipped after a toast.
				childFile(AppHelper.instance.downloadPath, param.fileName)
			} catch (e: Exception) {
				AppHelper.instance.showToast("파일 다운로드에 실패하였습니다.")
				continue
			}
			val downloadUri: Uri? = try {
				Uri.parse(param.downloadUrl)
			} catch (e: Exception) {
				AppHelper.instance.showToast("파일 다운로드에 실패하였습니다.")
				continue
			}

			// The request may use mobile or Wi-Fi networks, including metered and roaming ones,
			// and writes to the checked file path.
			val request = DownloadManager.Request(downloadUri)
			request.setTitle(param.fileName)
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
			request.setAllowedOverMetered(true)
			request.setAllowedOverRoaming(true)
			request.setDestinationUri(Uri.fromFile(file))

			try {
				downloadManager.enqueue(request)
				// The size is counted and a log entry written only after enqueue succeeds, so
				// failed items don't lower the final estimate.
				totalLength += param.fileSize

				if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q))
					saveLogScoped(context, param.fileName)
				else
					saveLogLegacy(param.fileName)
			} catch (e: Exception) {
				AppHelper.instance.showToast("파일 다운로드에 실패하였습니다.")
			}
		}

		// The estimate subtracts the queued sizes from the free space measured now.
		AppHelper.instance.showToast("용량이 " + formatSize(getAvailableBytes() - totalLength) + "만큼 남았습니다.")
	}

	/**
	 * Picks a unit through nested range checks, with null meaning the current free space. Traced:
	 * 0 to 1024 gives the fixed text 1KB, and 1025 to 1048576 gives 1MB. 5242880 reaches the MB
	 * branch as 5.0MB, and exactly 1 GB prints 1024.0MB. Anything above 1 GB or below zero takes
	 * the GB branch.
	 */
	fun formatSize(size: Long?): String {
		val KB: Long = 1024
		val MB = KB * 1024
		val GB = MB * 1024
		return if (size == null) {
			val dynamicSize: Long = getAvailableBytes()
			if (0 > dynamicSize || KB < dynamicSize) {
				if (KB + 1 > dynamicSize || MB < dynamicSize) {
					if (MB + 1 > dynamicSize || GB < dynamicSize)
						String.format("%.1fGB", dynamicSize.toDouble() / GB)
					else
						String.format("%.1fMB", dynamicSize.toDouble() / MB)
				} else
					"1MB"
			} else
				"1KB"
		} else {
			if (0 > size || KB < size) {
				if (KB + 1 > size || MB < size) {
					if (MB + 1 > size || GB < size)
						String.format("%.1fGB", size.toDouble() / GB)
					else
						String.format("%.1fMB", size.toDouble() / MB)
				} else
					"1MB"
			} else
				"1KB"
		}
	}

	@Synchronized
	fun removeDownloads(context: Context, removeList: ArrayList<String>, removeWholeDownloads: Boolean = false) {
		// 디바이스 다운로드 삭제
		val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
		// STATUS_PENDING and STATUS_RUNNING are bit flags, so the filter covers both states and
		// finished downloads are never touched.
		downloadManager.query(DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING)).use { cursor ->
			if (cursor.count < 1) return

			val removeId = arrayListOf<Long>()
			var hasRemovedDownload = false
			while (cursor.moveToNext()) {
				var removeFilePath: String? = null
				try { removeFilePath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).path } catch (e: Exception) { continue }

				// A requested path that is an empty string never counts as a match, because of the
				// isNotEmpty check.
				if (removeList.firstOrNull { it == removeFilePath }?.isNotEmpty() == true || removeWholeDownloads) {
					removeId.add(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)))
					hasRemovedDownload = true
				}
			}

			// Only the rows that matched a requested path are removed, or every row when a full
			// removal was asked for.
			if (hasRemovedDownload)
				// A failing remove abandons the remaining ids.
				try { for (id in removeId) downloadManager.remove(id) } catch (ignore: Exception) { }
		}
	}

	/**
	 * Cancels the matching system downloads, then asks a running service to remove the same paths.
	 * It always returns true.
	 */
	fun removeAndNotify(context: Context, params: List<String>): Boolean {
		removeDownloads(context, ArrayList(params))
		startRemoveService(context, ArrayList(params))
		return true
	}

	/**
	 * Copies a subtitle from an FTP server into the storage root, or into a subtitle folder there
	 * when isStreaming is set. It returns the document Uri, or null if any argument is null or any
	 * step fails.
	 */
	suspend fun saveStreamedSubtitle(context: Context, ip: String?, path: String?, fileName: String?, isStreaming: Boolean): Uri? {
		var ftpClient: FtpClient? = null
		return try {
			if (ip == null || path == null || fileName == null) throw Exception()
			val subtitleDir: DocumentFile = if (isStreaming)
				StorageHelper.getRootFile(context)?.findFile("subtitle") ?: StorageHelper.getRootFile(context)?.createDirectory("subtitle") ?: throw Exception()
			else StorageHelper.getRootFile(context) ?: throw Exception()

			// The cases compare against dotted, lowercase extensions, so x.SRT maps to
			// application/subrip. Anything unmatched is saved as text/plain.
			val extension = AppHelper.instance.getExtension(fileName).lowercase(Locale.getDefault())
			val type: String = when (extension) {
				".srt" -> "application/subrip"
				".smi" -> "application/smil"
				".vtt" -> "text/vtt"
				else -> "text/plain"
			}

			// An existing file of the same name is reused rather than a second one created.
			val processFile: DocumentFile = subtitleDir.findFile(fileName) ?: subtitleDir.createFile(type, fileName) ?: throw Exception()

			ftpClient = FtpClient()
			// Port, user and password come from string resources stored Base64-encoded and are
			// decoded here. A port that doesn't parse throws, and the call yields null.
			ftpClient.connect(ip, String(Base64.decode(context.getString(R.string.port), 0)).toInt())
			ftpClient.login(String(Base64.decode(context.getString(R.string.id), 0)), String(Base64.decode(context.getString(R.string.password), 0)))
			ftpClient.enterPassiveMode()

			// The stream is copied in 1024-byte chunks until read returns -1.
			ftpClient.retrieveFileStream(path).use { inputStream ->
				context.contentResolver.openOutputStream(processFile.uri)?.use { outputStream ->
					val buffer = ByteArray(1024)
					var bytesRead: Int
					while (inputStream.read(buffer, 0, 1024).also { bytesRead = it } != -1)
						outputStream.write(buffer, 0, bytesRead)
				}
			}
			processFile.uri
		} catch(e: java.lang.Exception) {
			null
		} finally {
			// Runs on success and failure alike, and logs out only when a connection exists.
			ftpClient?.let { client -> if (client.isConnected) { client.logout(); client.disconnect() } }
		}
	}

	/**
	 * Legacy-file counterpart of saveStreamedSubtitle. It suspends until the media scan of the
	 * saved file completes and resumes with the scan's Uri, or with null when an exception occurs
	 * first.
	 */
	suspend fun saveSubtitleFile(context: Context, ip: String?, path: String?, fileName: String?, isStreaming: Boolean, isScopedStorage: Boolean): Uri? = suspendCoroutine { continuation: Continuation<Uri?> ->
		var ftpClient:FtpClient? = null
		try {
			if (ip == null || path == null || fileName == null) throw Exception()

			val subtitleDir = File(AppHelper.instance.downloadPath + "/subtitle")
			// File.delete removes the folder only when it is empty. mkdirs then recreates it if it
			// is gone.
			if (subtitleDir.exists()) subtitleDir.delete()
			subtitleDir.mkdirs()
			// Streaming subtitles go in the subtitle folder and others beside the downloads.
			// childFile rejects names that would leave those folders.
			val subtitleFile = if (isStreaming) childFile(AppHelper.instance.downloadPath + "/subtitle", fileName) else childFile(AppHelper.instance.downloadPath, fileName)
			if (!subtitleFile.exists()) subtitleFile.createNewFile()

			ftpClient = FtpClient()
			ftpClient.connect(ip, String(Base64.decode(context.getString(R.string.port), 0)).toInt())
			ftpClient.login(String(Base64.decode(context.getString(R.string.id), 0)), String(Base64.decode(context.getString(R.string.password), 0)))
			ftpClient.enterPassiveMode()

			ftpClient.retrieveFileStream(path).use { inputStream ->
				FileOutputStream(subtitleFile).use { outputStream ->
					var bytesRead = 0
					val buffer = ByteArray(1024)
					while (inputStream.read(buffer, 0, 1024).also { bytesRead = it } != -1)
						outputStream.write(buffer, 0, bytesRead)
				}
			}
			// the scan callback resumes with the scanned file's uri
			MediaScannerConnection.scanFile(context, arrayOf(subtitleFile.path), null, ScanListener(continuation = continuation))
		} catch(e: java.lang.Exception) {
			// Resumes with null so the caller isn't left suspended when an exception stops the
			// work before the scan callback is set up.
			continuation.resume(null)
		} finally {
			ftpClient?.let { client -> if (client.isConnected) { client.logout(); client.disconnect() } }
		}
	}

	/**
	 * Builds parent/name and rejects names that resolve outside parent. With parent /d, the name
	 * ../x canonicalizes to /x and throws IOException, while sub/x.mp4 gives /d/sub/x.mp4 and
	 * passes. The trailing separator on basePath keeps a sibling such as /dx from matching /d.
	 */
	private fun childFile(parent: String?, name: String): File {
		val file = File(parent, name)
		val basePath = File(parent, ".").canonicalPath.trimEnd(File.separatorChar) + File.separator
		if (!file.canonicalPath.startsWith(basePath)) throw IOException("Invalid file name: $name")
		return file
	}

	/**
	 * Bridges the scan callback to the suspended saveSubtitleFile call. It passes along whatever
	 * Uri the scanner reports, which the callback type allows to be null.
	 */
	private class ScanListener(private val continuation: Continuation<Uri?>) : MediaScannerConnection.OnScanCompletedListener {
		override fun onScanCompleted(path: String?, uri: Uri?) {
			continuation.resume(uri)
		}
	}
}
