/*
 * Builds lists of downloaded files for display, either by walking a folder tree the user granted
 * through the Storage Access Framework or by a single MediaStore query. Both listing functions run
 * on the IO dispatcher, type each entry by its extension through classify(), put unrecognised
 * types in an "etc" list and the rest in a "data" list, then sort only the "data" list by the
 * saved sort setting. The granted tree is found by scanning persisted URI grants, and getRootFile
 * and getStreamingFile resolve DocumentFile objects from that same grant.
 */
package app.billing

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.documentfile.provider.DocumentFile
import app.database.AppHelper
import app.database.DataItem.DownloadListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Collections
import java.util.Locale

object StorageHelper {
    // File type codes returned by classify()
    private const val VIDEO = 1000
    private const val AUDIO = 1001
    private const val IMAGE = 1002
    private const val ZIP = 1003
    private const val ETC = 1004
    private const val DIR = 1005

    /**
     * Queried by getMediaStoreList and also used to build item URIs for zip and unrecognised
     * files, while the three collection URIs below are used for video, audio and image rows with
     * the same _ID.
     */
    private val filesUri: Uri = MediaStore.Files.getContentUri("external")

    private val videoUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    private val audioUri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    private val imagesUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    // Maps a file extension to a type code; an empty extension is treated as a directory
    private fun classify(ext: String): Int {
        // Matches are exact and case-sensitive against the text after the last dot, so "clip.MP4"
        // gives ETC and "a.tar.gz" gives "gz", also ETC.
        for (ex in arrayOf("avi", "wmv", "mkv", "mov", "mp4", "mpeg", "mpg", "tp", "ts")) {
            if (ext == ex) return VIDEO
        }

        for (ex in arrayOf("mp3", "wma", "au", "mid", "flac", "aac", "wav")) {
            if (ext == ex) return AUDIO
        }

        for (ex in arrayOf("jpg", "png", "bmp", "gif")) {
            if (ext == ex) return IMAGE
        }

        for (ex in arrayOf("zip", "egg", "rar", "7z", "tar")) {
            if (ext == ex) return ZIP
        }

        // File.extension is empty when the name has no dot, so any extensionless name, file or
        // folder, is reported as DIR.
        return if (ext.isEmpty()) DIR else ETC
    }

    private fun applySortOrder(list: ArrayList<DownloadListData>) {
        // Sort order setting: 1-2 by date, 3-4 by name, 5-6 by size
        val comparator = when (AppHelper.instance.sortList) {
            1 -> DateDescComparator
            2 -> DateComparator
            3 -> NameComparator
            4 -> NameDescComparator
            5 -> SizeComparator
            6 -> SizeDescComparator
            else -> return
        }
        Collections.sort(list, comparator)
    }

    /**
     * Returns null when no persisted grant path contains "/filesun"; otherwise the tree root of
     * that grant.
     */
    fun getRootFile(context: Context): DocumentFile? {
        val uri = findFileSunUri(context) ?: return null
        return DocumentFile.fromTreeUri(context, uri)
    }

    /**
     * Wraps a single document URI, so the result cannot list children.
     */
    fun getDocumentFile(context: Context, uri: Uri): DocumentFile? {
        return DocumentFile.fromSingleUri(context, uri)
    }

    /**
     * The caller must pass a tree URI, as the walk derives its starting document from
     * getTreeDocumentId. Size and date come from java.io.File on the rewritten path, not from the
     * provider, so an unreadable path gives 0 for both.
     */
    suspend fun getTreeMediaList(
        context: Context,
        uri: Uri?,
        skipMedia: Boolean
    ): HashMap<String, ArrayList<DownloadListData>> = withContext(
        Dispatchers.IO
    ) {
        val etcList = ArrayList<DownloadListData>()
        val dataList = ArrayList<DownloadListData>()
        val map = HashMap<String, ArrayList<DownloadListData>>()

        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID
        )
        var childUri = DocumentsContract.buildChildDocumentsUriUsingTree(
            uri,
            DocumentsContract.getTreeDocumentId(uri)
        )
        // Queue of child-listing URIs still to query; it starts with the root's children and grows
        // as folders are found.
        val runUris = ArrayList<Uri>()
        runUris.add(childUri)
        while (!runUris.isEmpty()) {
            // Taking from the front makes the walk breadth-first: every entry of one folder is
            // read before any of its subfolders.
            childUri = runUris.removeAt(0)
            context.contentResolver.query(childUri, projection, null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    val docId = c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
                    // Only document IDs on the primary volume are turned into file paths. For
                    // example, "primary:Download/FileSun/a.mp4" becomes the stored external
                    // storage path followed by "Download/FileSun/a.mp4".
                    val path = docId.replace(
                        "primary:",
                        AppHelper.instance.externalStoragePath
                    )
                    val file = File(path)
                    val uriString = DocumentsContract.buildDocumentUriUsingTree(childUri, docId).toString()

                    val extension = classify(file.extension)
                    // In this mode skipMedia drops only images and audio, so zips are still kept.
                    // Folders are still queued, so skipped types inside them are skipped too.
                    if (skipMedia && (extension == IMAGE || extension == AUDIO)) {
                        continue
                    }

                    when (extension) {
                        DIR -> {
                            // Child listings for sub-directories are built against the tree passed in.
                            runUris.add(DocumentsContract.buildChildDocumentsUriUsingTree(uri, docId))
                        }
                        // ETC entries go unsorted into etcList, while video, audio, image and zip
                        // entries go to dataList.
                        ETC -> etcList.add(
                            DownloadListData(file.path,
                            file.name,
                            file.length(),
                            file.lastModified(),
                            uriString,
                            extension, false)
                        )
                        else -> dataList.add(
                            DownloadListData(file.path,
                            file.name,
                            file.length(),
                            file.lastModified(),
                            uriString,
                            extension, false)
                        )
                    }
                }
            }
        }

        // Both keys are always present in the result, even when the walk finds nothing.
        applySortOrder(dataList)

        map["etc"] = etcList
        map["data"] = dataList

        return@withContext map
    }

    suspend fun getMediaStoreList(context: Context, skipMedia: Boolean): HashMap<String, ArrayList<DownloadListData>> = withContext(
        Dispatchers.IO
    ) {
        val etcList = ArrayList<DownloadListData>()
        val dataList = ArrayList<DownloadListData>()
        val map = HashMap<String, ArrayList<DownloadListData>>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME
        )
        // The LIKE pattern matches any path containing "Download/FileSun/", including files in its
        // subfolders, so no recursion is needed here.
        val selection = "${MediaStore.Files.FileColumns.DATA} like ?"
        val selectionArgs = arrayOf("%Download/FileSun/%")

        context.contentResolver.query(
            filesUri,
            projection,
            selection,
            selectionArgs,
            null
        )?.use { c ->
            if (c.count == 0) {
                // An empty result returns a map with no "etc" or "data" keys. A null cursor
                // instead falls through and returns both keys with empty lists.
                return@withContext map
            }

            while (c.moveToNext()) {
                // This row ID is reused below to build an item URI inside the matching MediaStore
                // collection.
                val id = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns._ID))
                val path = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA))

                val file = File(path)

                val extension = classify(file.extension)
                // Unlike the tree walk, skipMedia here also drops zip archives. Only video and
                // unrecognised types remain.
                if (skipMedia && (extension == IMAGE || extension == AUDIO || extension == ZIP)) {
                    continue
                }

                val data = when (extension) {
                    VIDEO -> DownloadListData(file.path,
                        file.name,
                        file.length(),
                        file.lastModified(),
                        ContentUris.withAppendedId(videoUri, id).toString(),
                        extension, false)
                    AUDIO -> DownloadListData(file.path,
                        file.name,
                        file.length(),
                        file.lastModified(),
                        ContentUris.withAppendedId(audioUri, id).toString(),
                        extension, false)
                    IMAGE -> DownloadListData(file.path,
                        file.name,
                        file.length(),
                        file.lastModified(),
                        ContentUris.withAppendedId(imagesUri, id).toString(),
                        extension, false)
                    // Zips are added straight to dataList and skip the routing below, ending in
                    // the same list a non-ETC entry would reach.
                    ZIP -> {
                        DownloadListData(file.path,
                            file.name,
                            file.length(),
                            file.lastModified(),
                            ContentUris.withAppendedId(filesUri, id).toString(),
                            extension, false).apply {
                                dataList.add(this)
                            }
                        continue
                    }
                    // Rows without an extension, such as folder rows, are not listed.
                    DIR -> continue
                    else -> DownloadListData(file.path,
                        file.name,
                        file.length(),
                        file.lastModified(),
                        ContentUris.withAppendedId(filesUri, id).toString(),
                        extension, false)
                }

                // Routing matches the tree walk: only ETC goes to etcList.
                if (ETC != extension) {
                    dataList.add(data)
                } else {
                    etcList.add(data)
                }
            }
        }

        applySortOrder(dataList)

        map["etc"] = etcList
        map["data"] = dataList

        return@withContext map
    }

    /**
     * Returns null if there is no grant, no tree root, no "streaming" folder directly under the
     * root, or no file with that exact name inside it.
     */
    fun getStreamingFile(context: Context, name: String): DocumentFile? {
        val uri = findFileSunUri(context) ?: return null

        val sdDir = DocumentFile.fromTreeUri(context, uri) ?: return null
        val streamDir = sdDir.findFile("streaming") ?: return null

        return streamDir.findFile(name)
    }

    fun findFileSunUri(context: Context): Uri? {
        // Returns the first persisted grant whose path contains "/filesun", ignoring case, or
        // null when none matches.
        for (permission in context.contentResolver.persistedUriPermissions) {
            // Lowercasing lets a granted folder named "FileSun" or "FILESUN" match, as long as a
            // slash comes right before it in the URI path.
            if (permission.uri.path?.lowercase(Locale.getDefault())?.contains("/filesun") == true) {
                return permission.uri
            }
        }
        return null
    }

    private object NameComparator : Comparator<DownloadListData> {
        override fun compare(lhs: DownloadListData, rhs: DownloadListData): Int {
            // Compares by UTF-16 code units, so it is case-sensitive: "Zeta" sorts before "alpha".
            return lhs.name.compareTo(rhs.name)
        }
    }

    private object NameDescComparator : Comparator<DownloadListData> {
        override fun compare(lhs: DownloadListData, rhs: DownloadListData): Int {
            // Negating the result reverses NameComparator, putting names in descending order.
            return lhs.name.compareTo(rhs.name) * -1
        }
    }

    private object DateComparator : Comparator<DownloadListData> {
        override fun compare(lhs: DownloadListData, rhs: DownloadListData): Int {
            val lhsTime = lhs.modified
            val rhsTime = rhs.modified
            // Compares the Long timestamps directly and returns -1, 0 or 1, so the oldest entry
            // comes first; for example, 100 against 200 gives -1.
            return if (lhsTime < rhsTime) -1 else if (lhsTime == rhsTime) 0 else 1
        }
    }

    private object DateDescComparator : Comparator<DownloadListData> {
        override fun compare(lhs: DownloadListData, rhs: DownloadListData): Int {
            val lhsTime = lhs.modified
            val rhsTime = rhs.modified
            // Negates the same three-way result, so the newest entry comes first.
            return (if (lhsTime < rhsTime) -1 else if (lhsTime == rhsTime) 0 else 1) * -1
        }
    }

    private object SizeComparator : Comparator<DownloadListData> {
        override fun compare(lhs: DownloadListData, rhs: DownloadListData): Int {
            val lhsSize = lhs.fileSize
            val rhsSize = rhs.fileSize
            // Ascending by fileSize; for example, 10 against 10 gives 0, and Collections.sort
            // keeps equal entries in their existing order.
            return if (lhsSize < rhsSize) -1 else if (lhsSize == rhsSize) 0 else 1
        }
    }

    private object SizeDescComparator : Comparator<DownloadListData> {
        override fun compare(lhs: DownloadListData, rhs: DownloadListData): Int {
            val lhsSize = lhs.fileSize
            val rhsSize = rhs.fileSize
            // Negated, so the largest file comes first.
            return (if (lhsSize < rhsSize) -1 else if (lhsSize == rhsSize) 0 else 1) * -1
        }
    }

}
