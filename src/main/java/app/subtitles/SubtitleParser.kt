/*
 * Converts ASS, SMI and SRT subtitle files into WebVTT files in a "streaming" folder and returns
 * the new file's uri, or null when any step fails. There are two routes. The document-tree methods
 * create the output through StorageHelper and run the matching converter on the IO dispatcher. The
 * File methods create a plain file under downloadPath, ask MediaScannerConnection to scan it, and
 * let a scan listener write the converted text to the uri the scanner reports. Both routes read
 * the source through readSubtitleText, and the output name comes from type via getNameBeforeDot.
 */
package app.subtitles

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import app.billing.StorageHelper
import app.database.AppHelper
import java.io.File
import java.io.InputStream
import java.nio.charset.Charset
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.mozilla.universalchardet.UniversalDetector

object SubtitleParser {

    @JvmField
    val instance = this

    // Reads the whole subtitle file and decodes it with the detected charset.
    private fun readSubtitleText(context: Context, uri: Uri): String? {
        // Any exception from opening, reading or charset lookup gives null instead of propagating,
        // and a provider that returns no stream also gives null.
        return try {
            val inputStream: InputStream = context.contentResolver.openInputStream(uri) ?: return null
            inputStream.use {
                val data = it.readBytes()
                // The detector receives the whole byte array in one handleData call, and dataEnd
                // closes the guess; detectedCharset stays null when nothing was recognised, so
                // UTF-8 is the fallback.
                val detector = UniversalDetector().apply { handleData(data); dataEnd() }
                val charsetName = detector.detectedCharset ?: "UTF-8"
                // Charset.forName throws for a name the runtime does not support, and the catch
                // below turns that into null.
                val charset = Charset.forName(charsetName)
                String(data, charset)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Converts an ASS source at uri. type is used only to form the output name,
     * getNameBeforeDot(type) plus ".vtt", so a later call with the same type replaces the earlier
     * output.
     */
    suspend fun makeVttFromAss(context: Context, uri: Uri, type: String): Uri? {

        val subDir = StorageHelper.getRootFile(context)
        // The source's document name only gates the call: a missing or empty name returns null
        // before any file is touched.
        val mainDocumentFile = StorageHelper.getDocumentFile(context, uri) ?: return null
        val fileName = mainDocumentFile.name
        if (fileName.isNullOrEmpty())
            return null

        // Reuses an existing "streaming" directory under the root or creates one; if the root is
        // null, both lookups are null and the method returns null.
        val streamDir = subDir?.findFile("streaming") ?: subDir?.createDirectory("streaming") ?: return null
        // Any earlier file with the same name is deleted first so the new document can take that
        // exact name.
        streamDir.findFile(AppHelper.instance.getNameBeforeDot(type) + ".vtt")?.delete()
        val outFile = streamDir.createFile("text/vtt", AppHelper.instance.getNameBeforeDot(type) + ".vtt") ?: return null

        // The output file already exists at this point, so an unreadable or empty source returns
        // null after the empty .vtt has been created.
        val content = readSubtitleText(context, uri)
        if (content.isNullOrEmpty())
            return null
        // The suspended caller resumes only after writeVtt returns on the IO dispatcher, with null
        // when the conversion failed.
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                val ok = SubtitleConverter.instance.writeVtt(context, content, outFile.uri)
                continuation.resume(if (ok) outFile.uri else null)
            }
        }
    }

    /**
     * File-based ASS variant. The output is a java.io.File under downloadPath/streaming, but the
     * converted text is written to the uri the media scanner returns for that path, not to the
     * File directly.
     */
    suspend fun makeVttFromAssFile(context: Context, uri: Uri, type: String, usdt: Boolean): Uri? {

        var customDocumentFile: File
        val subDir = File("${AppHelper.instance.downloadPath}/streaming")
        subDir.exists()
        try {
            // mkdirs returns false when the directory already exists; only a thrown exception ends
            // the call here.
            subDir.mkdirs()
        } catch (e: Exception) {
            return null
        }
        customDocumentFile = File(subDir.path, AppHelper.instance.getNameBeforeDot(type) + ".vtt")
        try {
            // Delete-then-createNewFile leaves an empty file at the path, so the scanner has
            // something to register.
            if (customDocumentFile.exists()) {
                customDocumentFile.delete()
            }
            customDocumentFile.createNewFile()
        } catch (e: Exception) {
            return null
        }

        val content = readSubtitleText(context, uri)
        if (content.isNullOrEmpty())
            return null
        // Suspends until the listener's coroutine resumes the continuation after the write
        // attempt.
        return suspendCoroutine { continuation ->
            MediaScannerConnection.scanFile(
                context,
                arrayOf<String>(customDocumentFile.path),
                null,
                BuildScanListener(content!!, continuation, type, context, uri))
        }
    }

    /**
     * Converts an SMI source through the document tree. It follows the same steps as
     * makeVttFromAss, but the text is preprocessed before SmiSubtitleConverter sees it.
     */
    suspend fun makeVttFromSMI(context: Context, uri: Uri, type: String): Uri? {

        val subDir = StorageHelper.getRootFile(context)
        val mainDocumentFile = StorageHelper.getDocumentFile(context, uri) ?: return null
        val fileName = mainDocumentFile.name
        if (fileName.isNullOrEmpty())
            return null

        val streamDir = subDir?.findFile("streaming") ?: subDir?.createDirectory("streaming") ?: return null
        streamDir.findFile(AppHelper.instance.getNameBeforeDot(type) + ".vtt")?.delete()
        val outFile = streamDir.createFile("text/vtt", AppHelper.instance.getNameBeforeDot(type) + ".vtt") ?: return null

        val raw = readSubtitleText(context, uri)
        if (raw.isNullOrEmpty())
            return null
        // Only the exact forms "<BR>" and "<br>" become CRLF; for example, "a<br>b" turns into
        // "a\r\nb", while "<Br>" passes through unchanged.
        val content = raw.replace("<BR>", "\r\n").replace("<br>", "\r\n")
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                val ok = SmiSubtitleConverter.instance.writeVtt(context, content, outFile.uri)
                continuation.resume(if (ok) outFile.uri else null)
            }
        }
    }

    /**
     * File-based SMI variant, matching makeVttFromAssFile but handing SmiBuildScanListener the
     * text with line breaks already replaced.
     */
    suspend fun makeVttFromSMIFile(context: Context, uri: Uri, type: String, usdt: Boolean): Uri? {

        var customDocumentFile: File
        val subDir = File("${AppHelper.instance.downloadPath}/streaming")
        subDir.exists()
        try {
            subDir.mkdirs()
        } catch (e: Exception) {
            return null
        }
        customDocumentFile = File(subDir.path, AppHelper.instance.getNameBeforeDot(type) + ".vtt")
        try {
            if (customDocumentFile.exists()) {
                customDocumentFile.delete()
            }
            customDocumentFile.createNewFile()
        } catch (e: Exception) {
            return null
        }

        val raw = readSubtitleText(context, uri)
        if (raw.isNullOrEmpty())
            return null
        // The replacement runs before the scan, so the listener receives text that is ready to
        // convert.
        val content = raw.replace("<BR>", "\r\n").replace("<br>", "\r\n")
        return suspendCoroutine { continuation ->
            MediaScannerConnection.scanFile(
                context,
                arrayOf<String>(customDocumentFile.path),
                null,
                SmiBuildScanListener(content, continuation, type, context, uri)
            )
        }
    }

    /**
     * SRT counterpart of makeVttFromAss; the text goes to SrtSubtitleConverter exactly as read.
     */
    suspend fun makeVttFromSrt(context: Context, uri: Uri, type: String): Uri? {

        val subDir = StorageHelper.getRootFile(context)
        val mainDocumentFile = StorageHelper.getDocumentFile(context, uri) ?: return null
        val name = mainDocumentFile.name
        if (name.isNullOrEmpty())
            return null

        val streamDir = subDir?.findFile("streaming") ?: subDir?.createDirectory("streaming") ?: return null
        streamDir.findFile(AppHelper.instance.getNameBeforeDot(type) + ".vtt")?.delete()
        val outFile = streamDir.createFile("text/vtt", AppHelper.instance.getNameBeforeDot(type) + ".vtt") ?: return null

        val content = readSubtitleText(context, uri)
        if (content.isNullOrEmpty())
            return null
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                val ok = SrtSubtitleConverter.instance.writeVtt(context, content, outFile.uri)
                continuation.resume(if (ok) outFile.uri else null)
            }
        }
    }

    /**
     * File-based SRT variant; the scan result is written by SrtBuildScanListener.
     */
    suspend fun makeVttFromSrtFile(context: Context, uri: Uri, type: String, usdt: Boolean): Uri? {

        var customDocumentFile: File
        val subDir = File("${AppHelper.instance.downloadPath}/streaming")
        subDir.exists()
        try {
            subDir.mkdirs()
        } catch (e: Exception) {
            return null
        }
        customDocumentFile = File(subDir.path, AppHelper.instance.getNameBeforeDot(type) + ".vtt")
        try {
            if (customDocumentFile.exists()) {
                customDocumentFile.delete()
            }
            customDocumentFile.createNewFile()
        } catch (e: Exception) {
            return null
        }

        val content = readSubtitleText(context, uri)
        if (content.isNullOrEmpty())
            return null
        return suspendCoroutine { continuation ->
            MediaScannerConnection.scanFile(
                context,
                arrayOf<String>(customDocumentFile.path),
                null,
                SrtBuildScanListener(content, continuation, type, context, uri))
        }
    }

    // Writes the converted subtitles to the scanned file's uri once the scan is done.
    class BuildScanListener(private val text: String,
                            private val continuation: Continuation<Uri?>,
                            private val name: String,
                            private val context: Context,
                            private val uri: Uri)
        : MediaScannerConnection.OnScanCompletedListener {
        /**
         * The conversion runs in a new IO-dispatcher coroutine rather than directly inside the
         * scanner callback.
         */
        override fun onScanCompleted(path: String?, uri: Uri?) {
            CoroutineScope(Dispatchers.IO).launch {
                // Inside this method the parameter uri shadows the constructor's source uri, so
                // the write target is the scanner's uri for the new file; a null scanner uri skips
                // writeVtt entirely.
                val ok = uri != null && SubtitleConverter.instance.writeVtt(context, text, uri)
                // Resumes the suspended caller exactly once, with null when the scanner gave no uri
                // or writeVtt reports failure.
                continuation.resume(if (ok) uri else null)
            }
        }
    }

    /**
     * SMI counterpart of BuildScanListener; it differs only in calling SmiSubtitleConverter on the
     * preprocessed text.
     */
    class SmiBuildScanListener(private val text: String,
                               private val continuation: Continuation<Uri?>,
                               private val name: String,
                               private val context: Context,
                               private val uri: Uri)
        : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
            CoroutineScope(Dispatchers.IO).launch {
                // As in BuildScanListener, the parameter uri, not the source uri, is the write
                // target.
                val ok = uri != null && SmiSubtitleConverter.instance.writeVtt(context, text, uri)
                continuation.resume(if (ok) uri else null)
            }
        }
    }

    /**
     * SRT counterpart of BuildScanListener; it writes through SrtSubtitleConverter.
     */
    class SrtBuildScanListener(private val text: String,
                               private val continuation: Continuation<Uri?>,
                               private val name: String,
                               private val context: Context,
                               private val uri: Uri)
        : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
            CoroutineScope(Dispatchers.IO).launch {
                val ok = uri != null && SrtSubtitleConverter.instance.writeVtt(context, text, uri)
                // Resumes the suspended makeVttFromSrtFile caller with the scanner uri on success,
                // or null otherwise.
                continuation.resume(if (ok) uri else null)
            }
        }
    }
}
