/*
 * Builds an ExoPlayer media source for an app media item, pairing the video with an optional
 * Korean WebVTT subtitle track. The function returns early if the job is inactive. Otherwise it
 * resolves the item's paths through ParsingManager, turns any subtitle into a WebVTT URI and
 * builds a MediaItem with metadata around a progressive video source. Local subtitles are
 * converted straight from their URI, while WebGridData subtitles are downloaded first and then
 * converted according to their extension. On API 29 and up the URI-based converters run; below
 * that, the file-based ones run.
 */
package answer

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.billing.DownloadHelper
import app.billing.ParsingManager
import app.database.AppHelper
import app.database.MediaItem as PlayItem
import app.subtitles.SubtitleParser
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.Job

/**
 * Returns null when the job is inactive or parsing yields no data. Cancellation is checked only
 * here at entry, so a job cancelled later still gets its source built.
 */
internal suspend fun createMediaSource(
    job: Job,
    context: Context,
    mediaItem: PlayItem
): MediaSource? {
    if (!job.isActive) {
        return null
    }

    // A null parse result ends the call with null, so the caller gets no source at all.
    val data = ParsingManager.parseVideoData(context, mediaItem) ?: return null
    val videoUri = Uri.parse(data.path)
    val dataSourceFactory = DefaultDataSource.Factory(context)

    // Every supported subtitle format is converted to WebVTT
    var subtitleUri: Uri? = null
    // Both the subtitle path and the name must be non-empty; otherwise the video plays without
    // subtitles.
    if (data.subPath.isNotEmpty() && data.subName.isNotEmpty()) {
        if (mediaItem !is PlayItem.WebGridData) {
            // Matching uses the end of the name with no dot and is case-sensitive, so "movie.srt"
            // takes the SRT branch, while "movie.SRT" or an unknown ending leaves subtitleUri
            // null.
            when {
                data.subName.endsWith("srt") -> {
                    subtitleUri =
                        if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                            SubtitleParser.makeVttFromSrt(
                                context,
                                Uri.parse(data.subPath),
                                data.subName
                            )
                        } else {
                            SubtitleParser.makeVttFromSrtFile(
                                context,
                                Uri.parse(data.subPath),
                                data.subName,
                                true
                            )
                        }
                }

                data.subName.endsWith("smi") -> {
                    subtitleUri =
                        if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                            SubtitleParser.makeVttFromSMI(
                                context,
                                Uri.parse(data.subPath),
                                data.subName
                            )
                        } else {
                            SubtitleParser.makeVttFromSMIFile(
                                context,
                                Uri.parse(data.subPath),
                                data.subName,
                                true
                            )
                        }
                }

                data.subName.endsWith("vtt") -> {
                    // WebVTT needs no conversion, so the given path is used directly.
                    subtitleUri = Uri.parse(data.subPath)
                }

                // ASS and SSA files share one converter.
                data.subName.endsWith("ass") || data.subName.endsWith("ssa") -> {
                    subtitleUri =
                        if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                            SubtitleParser.makeVttFromAss(
                                context,
                                Uri.parse(data.subPath),
                                data.subName
                            )
                        } else {
                            SubtitleParser.makeVttFromAssFile(
                                context,
                                Uri.parse(data.subPath),
                                data.subName,
                                true
                            )
                        }
                }
            }
        } else {
            // WebGridData items get their subtitle fetched first, using the item's own subIp,
            // subPath and subName rather than the parsed data.
            val downloaded =
                if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                    DownloadHelper.saveStreamedSubtitle(
                        context,
                        mediaItem.subIp,
                        mediaItem.subPath,
                        mediaItem.subName,
                        true
                    )
                } else {
                    DownloadHelper.saveSubtitleFile(
                        context,
                        mediaItem.subIp,
                        mediaItem.subPath,
                        mediaItem.subName,
                        true,
                        false
                    )
                }

            // If the download yields null, the subtitle is dropped and playback goes on without
            // it.
            if (downloaded != null) {
                // Here the match is on getExtension's result with a leading dot, such as ".srt";
                // any other value adds no subtitle.
                when (AppHelper.instance.getExtension(data.subName)) {
                    ".srt" -> {
                        subtitleUri =
                            if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                SubtitleParser.makeVttFromSrt(
                                    context,
                                    downloaded,
                                    data.subName
                                )
                            } else {
                                SubtitleParser.makeVttFromSrtFile(
                                    context,
                                    downloaded,
                                    data.subName,
                                    true
                                )
                            }
                    }

                    ".smi" -> {
                        subtitleUri =
                            if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                SubtitleParser.makeVttFromSMI(
                                    context,
                                    downloaded,
                                    data.subName
                                )
                            } else {
                                SubtitleParser.makeVttFromSMIFile(
                                    context,
                                    downloaded,
                                    data.subName,
                                    true
                                )
                            }
                    }

                    ".vtt" -> {
                        // A downloaded VTT file is used as it is.
                        subtitleUri = downloaded
                    }

                    ".ass", ".ssa" -> {
                        subtitleUri =
                            if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                SubtitleParser.makeVttFromAss(
                                    context,
                                    downloaded,
                                    data.subName
                                )
                            } else {
                                SubtitleParser.makeVttFromAssFile(
                                    context,
                                    downloaded,
                                    data.subName,
                                    true
                                )
                            }
                    }
                }
            }
        }
    }

    var subtitleConfig: MediaItem.SubtitleConfiguration? = null
    var subtitleSource: MediaSource? = null
    // The config and the source are built together here, so either both stay null or both are set.
    if (subtitleUri != null) {
        // The MIME type is always TEXT_VTT because every branch above yields WebVTT.
        subtitleConfig =
            MediaItem.SubtitleConfiguration.Builder(subtitleUri)
                .setMimeType(MimeTypes.TEXT_VTT)
                .setLanguage("ko")
                .setLabel("한국어")
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .build()
        // C.TIME_UNSET tells the single-sample source that the subtitle's duration is unknown.
        subtitleSource =
            SingleSampleMediaSource.Factory(dataSourceFactory)
                .createMediaSource(subtitleConfig, C.TIME_UNSET)
    }

    val playlistBuilder = MediaItem.Builder()
    playlistBuilder.setUri(videoUri)
    // Both the media ID and the title come from data.name.
    playlistBuilder.setMediaId(data.name)
    if (subtitleConfig != null) {
        playlistBuilder.setSubtitleConfigurations(ImmutableList.of(subtitleConfig))
    }
    val metadataBuilder = MediaMetadata.Builder()
    // The app item is stored as a Parcelable under the key "data", so it can be read back from the
    // MediaItem's metadata extras.
    val extras = Bundle().apply {
        putParcelable("data", mediaItem)
    }
    metadataBuilder.setExtras(extras)
    // Metadata fields carry app values here: the subtitle holds the history as text, the display
    // title holds jsonData and the artist holds the size as text.
    metadataBuilder.setSubtitle(data.history.toString())
    metadataBuilder.setTitle(data.name)
    metadataBuilder.setDisplayTitle(data.jsonData)
    metadataBuilder.setArtist(data.size.toString())
    playlistBuilder.setMediaMetadata(metadataBuilder.build())

    val playlistItem = playlistBuilder.build()
    val videoSource =
        ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(playlistItem)

    // MergingMediaSource plays the video and subtitle sources side by side; with no subtitle, the
    // plain video source is returned.
    val finalSource =
        if (subtitleSource == null) {
            videoSource
        } else {
            MergingMediaSource(videoSource, subtitleSource)
        }

    return finalSource
}
