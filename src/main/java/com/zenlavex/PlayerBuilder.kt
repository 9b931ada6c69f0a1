package com.zenlavex

import android.content.Context
import com.lorvinix.model.DTM
import com.lorvinix.model.ObjectVideo

/**
 * Makes the player of a screen.
 */
object PlayerBuilder {

    /**
     * A player over vods, opened at the video the selection dtm points at.
     */
    fun getMediaPlayer(context: Context, dtm: DTM, vods: ArrayList<ObjectVideo>): MediaPlayer {
        return MediaPlayer(context, vods, dtm.position)
    }
}
