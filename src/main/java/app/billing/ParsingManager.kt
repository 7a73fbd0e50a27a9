package app.billing

import android.content.Context
import android.util.Base64
import app.database.AppHelper
import app.database.MediaItem
import app.database.WatchingTimeDatabase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.`is`.filesun.version4.R
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ParsingManager {
    @JvmField val instance = this

    /**
     * Trims every character at or below the space code point from both ends, then deletes each
     * listed character wherever it occurs. Entries are regex patterns, so metacharacters are
     * escaped. Inner spaces and dots are kept: " a_b(1).mp4 " becomes "ab1.mp4".
     */
    private fun sanitizeName(input: String):String{
        val spChars = arrayOf<String>("!", "@", "#", "\\$", "%", "\\^", "&", "\\*", "\\(", "\\)", "-", "_", "=", "\\+","\\{", "\\}", "\\[", "\\]", ";", ":", "'", "~", "`", ",", "<", ">", "/", "\\?")
        var output = input.trim { it <= ' ' }
        for (c in spChars) {
            output = output.replace(c.toRegex(), "")
        }
        return output
    }
    /**
     * Strips forward and back slashes so the name cannot add directory levels under the folder it
     * is joined to: "dir/a\b.mkv" becomes "dirab.mkv".
     */
    private fun localFileName(name: String): String {
        return name.replace("/", "").replace("\\", "")
    }
    /**
     * Gives the digest as lowercase hex, two digits per byte, so a result is 32 characters; any
     * exception yields an empty result instead.
     */
    private fun md5(s: String):String{
        return try {
            val dg = MessageDigest.getInstance("MD5")
            dg.update(s.toByteArray())
            dg.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }
    /**
     * Builds the JSON job description for a download into AppHelper's download path.
     * parseVideoData builds the same keys for streaming, with only localfilename pointing
     * elsewhere.
     */
    fun buildJobParams(context: Context, data: MediaItem.WebGridData):JSONObject{
        return JSONObject().apply{
            // Takes the server path between the first "/" and the first "_": "x/ab12_c" gives
            // "ab12". With no "/", it starts at index 0. With no "_", substring throws.
            val hashString = data.serverPath.substring(data.serverPath.indexOf("/") + 1, data.serverPath.indexOf("_"))
            // Site text comes from a Base64 string resource, decoded as UTF-8.
            put("site", String(Base64.decode(context.getString(R.string.site), Base64.DEFAULT), Charsets.UTF_8))
            put("server", data.serverIp + ":" + data.serverPort)
            put("serverfilename", data.serverPath)
            put("localfilename", AppHelper.instance.downloadPath + "/" + localFileName(data.fileName))
            put("filesize", data.fileSize)
            put("index", data.fileIdx)
            put("hash", hashString)
            // user_name decodes the same resource as site.
            put("user_name", String(Base64.decode(context.getString(R.string.site), Base64.DEFAULT), Charsets.UTF_8))
            put("user_pwd", String(Base64.decode(context.getString(R.string.site_password), Base64.DEFAULT), Charsets.UTF_8))
            put("user_params", "")
        }
    }

    /**
     * Turns any MediaItem into playable VideoData on the IO dispatcher, because the watching-time
     * lookup reads a database. Subtypes not matched below give null.
     */
    suspend fun parseVideoData(context: Context, data: MediaItem): MediaItem.VideoData?{
        return withContext(Dispatchers.IO) {
            // VideoData is returned unchanged.
            return@withContext when (data) {
                is MediaItem.VideoData -> data
                is MediaItem.StorageData -> {
                    // Local storage plays straight from its uri. The resume time is looked up by
                    // name and size.
                    MediaItem.VideoData(
                        data.uri,
                        data.name,
                        data.fileSize,
                        WatchingTimeDatabase.create(context).getWatchingTime(data.name, data.fileSize),
                        if (data.subName.isEmpty())
                            ""
                        else
                            data.subName,
                        if (data.subPath.isEmpty())
                            ""
                        else
                            data.subPath
                    )

                }
                is MediaItem.WebGridData -> {
                    // Same job parameters as buildJobParams, except that localfilename is under
                    // filesDir/Streaming.
                    val jobParams = JSONObject().apply{
                        val hashString = data.serverPath.substring(data.serverPath.indexOf("/") + 1, data.serverPath.indexOf("_"))
                        put("site", String(Base64.decode(context.getString(R.string.site), Base64.DEFAULT), Charsets.UTF_8))
                        put("server", data.serverIp + ":" + data.serverPort)
                        put("serverfilename", data.serverPath)
                        put("localfilename", context.filesDir.toString()+ "/Streaming/" + localFileName(data.fileName))
                        put("filesize", data.fileSize)
                        put("index", data.fileIdx)
                        put("hash", hashString)
                        put("user_name", String(Base64.decode(context.getString(R.string.site), Base64.DEFAULT), Charsets.UTF_8))
                        put("user_pwd", String(Base64.decode(context.getString(R.string.site_password), Base64.DEFAULT), Charsets.UTF_8))
                        put("user_params", "")
                    }
                    // The URL path is the md5 of "filesDir/Streaming/" plus md5(localfilename),
                    // "_", size and ext, followed again by "_", size and ext. With size 1000 and
                    // ext ".mp4", the path looks like "<32 hex>_1000.mp4". The job JSON travels
                    // with the item as its last argument.
                    val ext = AppHelper.instance.getExtension(data.fileName)
                    // Local streaming proxy URL keyed by the hashed local file path
                    MediaItem.VideoData(
                        "http://127.0.0.1:11120/" + md5(context.filesDir.toString() + "/Streaming/" + md5(jobParams.getString("localfilename")) + "_" + data.fileSize + ext) + "_" + data.fileSize + ext,
                        data.fileName,
                        data.fileSize,
                        WatchingTimeDatabase.create(context).getWatchingTime(data.fileName, data.fileSize),
                        if (data.subName.isEmpty())
                            ""
                        else
                            data.subName,
                        if (data.subPath.isEmpty())
                            ""
                        else
                            data.subPath,
                        jobParams.toString()
                    )
                }
                is MediaItem.WebGenericData -> {
                    // Generic web items play directly from downloadUrl, with no subtitle name or
                    // path.
                    MediaItem.VideoData(
                        data.downloadUrl,
                        data.fileName,
                        data.fileSize,
                        WatchingTimeDatabase.create(context).getWatchingTime(data.fileName, data.fileSize),
                        "",
                        ""
                    )
                }
                else -> null
            }
        }
    }
    /**
     * Expects entries keyed "1" through n, where n is the object's size. Each is read as
     * WebGenericData, and file names are sanitized only for "n_download". Any exception, such as a
     * missing key, a non-object entry or an absent path field, discards every parsed entry and
     * returns an empty list.
     */
    fun parseDownloadList(downloadType: String, data: JsonObject): ArrayList<MediaItem>{
        var output : ArrayList<MediaItem>
        try {
            // A size of 3 reads keys "1", "2" and "3". A size of 0 gives the empty range 1..0, so
            // the list is empty.
            output = data.size().let {
                ArrayList<MediaItem>().apply {
                    for (i in 1..it) {
                        // An entry is skipped only when both path and size are JSON null. One null
                        // alone is still parsed.
                        if (data.get(i.toString()).asJsonObject.get("path").isJsonNull && data.get(i.toString()).asJsonObject.get("size").isJsonNull)
                            continue
                        val tempObject = Gson().fromJson(
                            data.get(i.toString()),
                            MediaItem.WebGenericData::class.java
                        )
                        if (downloadType == "n_download")
                            tempObject.fileName = sanitizeName(tempObject.fileName)
                        this.add(tempObject)
                    }
                }
            }
        } catch (e: Exception) {
            // Entries parsed before the failure are dropped along with the rest.
            output = ArrayList<MediaItem>()
        }
        return output
    }
    /**
     * Same key scheme and all-or-nothing failure as parseDownloadList, but entries are read as
     * WebGridData and none are skipped. For "h_download", fileName is sanitized, and subName too
     * when it is non-empty.
     */
    fun parseHttpDownloadList(downloadType: String, data: JsonObject): ArrayList<MediaItem>{
        var output: ArrayList<MediaItem>
        try {
            output = data.size().let {
                ArrayList<MediaItem>().apply {
                    for (i in 1..it) {
                        val tempObject = Gson().fromJson(
                            data.get(i.toString()),
                            MediaItem.WebGridData::class.java
                        )
                        if (downloadType == "h_download") {
                            tempObject.fileName = sanitizeName(tempObject.fileName)
                            if( tempObject.subName.length > 0)
                                tempObject.subName = sanitizeName(tempObject.subName)

                        }
                        this.add(tempObject)
                    }
                }
            }
        } catch (e: Exception) {
            output = ArrayList<MediaItem>()
        }
        return output
    }

}
