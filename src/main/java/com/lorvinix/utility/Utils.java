package com.lorvinix.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * View and formatting helpers of the screens and adapters.
 */
public class Utils {

    /**
     * The bottom bar's item colours: the layout's accent colour when checked, its text colour
     * otherwise.
     */
    public static ColorStateList getSelector() {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor("#" + GlobalObject.layout.getAccentColor()),
                        Color.parseColor("#" + GlobalObject.layout.textColorPrimary())});
    }

    /**
     * True on large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The app's drawable of that name, or null when there is none (a tile then keeps its
     * placeholder).
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * Seconds as "h:mm:ss", or "mm:ss" under an hour: 95 gives "01:35", 3725 gives "1:02:05".
     */
    public static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The colour of a GlobalObject.layout colour string (six hex digits, no leading '#').
     */
    public static int getParseColor(String color) {
        return Color.parseColor("#" + color);
    }

    /**
     * The cast media item of the video at position: its stream, title and description.
     */
    public static MediaInfo buildMediaInfo(ArrayList<ObjectVideo> videos, int position) {
        ObjectVideo video = videos.get(position);
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, video.getTitle());
        metadata.putString(MediaMetadata.KEY_SUBTITLE, video.getDescription());
        return new MediaInfo.Builder(video.getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(metadata)
                .build();
    }

    /**
     * Offers, at the anchor view, to play the media on the cast device now or to add it to the
     * device's queue. Adding to an empty queue plays it. Does nothing without a connected session.
     */
    public static void showQueuePopup(final Context context, View anchor, final MediaInfo mediaInfo) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenuInflater().inflate(R.menu.queue_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
            if (castSession == null || !castSession.isConnected()) {
                return false;
            }
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (item.getItemId() == R.id.action_add_to_queue && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.queueAppendItem(new MediaQueueItem.Builder(mediaInfo).build(), null);
            } else {
                remoteMediaClient.load(mediaInfo, true, 0);
            }
            return true;
        });
        popup.show();
    }
}
