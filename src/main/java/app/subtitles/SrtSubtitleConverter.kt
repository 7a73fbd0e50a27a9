// Converts SubRip (SRT) subtitle text into a WebVTT file, the sibling of SubtitleConverter (ASS).
package app.subtitles

import android.content.Context
import android.net.Uri

class SrtSubtitleConverter private constructor() {

    companion object {
        @JvmField
        val instance = SrtSubtitleConverter()

        private val timing = Regex("""^\s*(\d+:\d{2}:\d{2})[,.](\d{3})\s*-->\s*(\d+:\d{2}:\d{2})[,.](\d{3}).*$""")
    }

    // Returns false when the output cannot be written or the text holds no cue.
    fun writeVtt(context: Context, text: String, output: Uri): Boolean {
        val lines = text.removePrefix("\uFEFF").replace("\r\n", "\n").replace('\r', '\n').split("\n")
        val builder = StringBuilder("WEBVTT\n\n")
        var cues = 0
        var i = 0
        while (i < lines.size) {
            val match = timing.matchEntire(lines[i])
            if (match == null) {
                i++
                continue
            }
            val (begin, beginMs, end, endMs) = match.destructured
            builder.append(begin.padStart(8, '0')).append('.').append(beginMs).append(" --> ")
                .append(end.padStart(8, '0')).append('.').append(endMs).append('\n')
            i++
            // The cue text runs to the next blank line; a cue number before the next timing is skipped.
            while (i < lines.size && lines[i].isNotBlank() && timing.matchEntire(lines[i]) == null) {
                if (i + 1 < lines.size && lines[i].trim().all { it.isDigit() } && timing.matchEntire(lines[i + 1]) != null) break
                builder.append(lines[i].trimEnd()).append('\n')
                i++
            }
            builder.append('\n')
            cues++
        }
        if (cues == 0) return false
        return writeText(context, output, builder.toString())
    }
}

/** Writes the converted text to output as UTF-8; false when it cannot be written. */
internal fun writeText(context: Context, output: Uri, text: String): Boolean = try {
    val out = context.contentResolver.openOutputStream(output)
    out?.use { it.write(text.toByteArray(Charsets.UTF_8)) } != null
} catch (e: Exception) {
    e.printStackTrace()
    false
}
