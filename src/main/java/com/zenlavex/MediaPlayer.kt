package com.zenlavex

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.lorvinix.model.ObjectVideo

/**
 * The player's ExoPlayer over a playlist of videos: one media item per video, streamed from its
 * url, with its WebVTT captions (ccPath) side-loaded as a text track. After [releasePlayer] the
 * next read of [player] builds a new ExoPlayer over the same playlist, at the window it was on.
 */
class MediaPlayer(private val context: Context, videos: List<ObjectVideo>, private var windowIndex: Int) {

    private val videos = ArrayList(videos)
    private var exoPlayer: SimpleExoPlayer? = null
    private var captionsOff = false

    val player: SimpleExoPlayer
        get() = exoPlayer ?: SimpleExoPlayer.Builder(context).setTrackSelector(DefaultTrackSelector(context)).build().also {
            it.setMediaItems(videos.map(::mediaItem), windowIndex, 0)
            exoPlayer = it
            applyCaptions(it)
        }

    /**
     * Plays the video at index from positionMs.
     */
    fun playVideo(index: Int, positionMs: Long) {
        val player = player
        player.seekTo(index, positionMs)
        player.prepare()
        player.playWhenReady = true
    }

    fun pause() {
        exoPlayer?.playWhenReady = false
    }

    fun releasePlayer() {
        exoPlayer?.let {
            windowIndex = it.currentWindowIndex
            it.release()
        }
        exoPlayer = null
    }

    /**
     * Adds a further page of videos at the end of the playlist.
     */
    fun updatePlayList(moreVideos: List<ObjectVideo>) {
        videos.addAll(moreVideos)
        exoPlayer?.addMediaItems(moreVideos.map(::mediaItem))
    }

    /**
     * Replaces the playlist with the videos of the next row.
     */
    fun playNextRowList(rowVideos: List<ObjectVideo>) {
        videos.clear()
        videos.addAll(rowVideos)
        windowIndex = 0
        exoPlayer?.setMediaItems(rowVideos.map(::mediaItem))
    }

    /**
     * true repeats the whole playlist, false plays it once.
     */
    fun setRepeatMode(repeat: Boolean) {
        player.repeatMode = if (repeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    /**
     * Hides (true) or shows (false) the captions.
     */
    fun captions(off: Boolean) {
        captionsOff = off
        exoPlayer?.let { applyCaptions(it) }
    }

    private fun applyCaptions(player: SimpleExoPlayer) {
        val trackSelector = player.trackSelector as DefaultTrackSelector
        val parameters = trackSelector.buildUponParameters()
        for (renderer in 0 until player.rendererCount) {
            if (player.getRendererType(renderer) == C.TRACK_TYPE_TEXT) {
                parameters.setRendererDisabled(renderer, captionsOff)
            }
        }
        trackSelector.setParameters(parameters)
    }

    private fun mediaItem(video: ObjectVideo): MediaItem {
        val subtitles = if (video.ccPath.isNullOrBlank()) emptyList() else listOf(
            MediaItem.Subtitle(Uri.parse(video.ccPath), MimeTypes.TEXT_VTT, null, C.SELECTION_FLAG_DEFAULT)
        )
        return MediaItem.Builder().setUri(video.url).setMediaId(video.id).setSubtitles(subtitles).build()
    }
}
