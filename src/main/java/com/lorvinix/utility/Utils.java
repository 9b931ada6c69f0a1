package com.lorvinix.utility;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;

import java.util.ArrayList;

/**
 * View and formatting helpers of the screens and adapters.
 */
public class Utils {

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
