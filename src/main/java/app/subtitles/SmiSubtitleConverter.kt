// Converts SAMI (SMI) subtitle text into a WebVTT file, the sibling of SubtitleConverter (ASS).
package app.subtitles

import android.content.Context
import android.net.Uri
import java.util.Locale

class SmiSubtitleConverter private constructor() {

    companion object {
        @JvmField
        val instance = SmiSubtitleConverter()

        private val sync = Regex("""<SYNC[^>]*?START\s*=\s*["']?(\d+)[^>]*>""", RegexOption.IGNORE_CASE)
        private val tag = Regex("<[^>]*>")

        private fun time(ms: Long): String =
            String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000)
    }

    // Each <SYNC Start=ms> block lasts until the next one; a block with no text clears the screen.
    // The caller has already turned <BR> into CRLF. Returns false when no cue is found or writing fails.
    fun writeVtt(context: Context, text: String, output: Uri): Boolean {
        val body = text.substringBefore("</BODY>").substringBefore("</body>")
        val syncs = sync.findAll(body).toList()
        val builder = StringBuilder("WEBVTT\n\n")
        var cues = 0
        for ((index, match) in syncs.withIndex()) {
            val start = match.groupValues[1].toLong()
            val next = syncs.getOrNull(index + 1)
            val end = next?.groupValues?.get(1)?.toLong() ?: (start + 5000)
            val raw = body.substring(match.range.last + 1, next?.range?.first ?: body.length)
            val cue = tag.replace(raw, "").replace("&nbsp;", " ", true).replace("&quot;", "\"")
                .lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
            if (cue.isEmpty() || end <= start) continue
            builder.append(time(start)).append(" --> ").append(time(end)).append('\n').append(cue).append("\n\n")
            cues++
        }
        if (cues == 0) return false
        return writeText(context, output, builder.toString())
    }
}
