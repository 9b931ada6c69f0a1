package com.jalnevia.filmrise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvinix.model.ObjectVideo;

/**
 * Shares a video or a show: builds its link and opens the share sheet. The link,
 * {@code http://<server host>/share?type=video|show&id=<id>&feed=<feed url>}, carries what
 * DeepLinkActivity hands to the Router.
 */
public class ShareAppManager {
    private static ShareAppManager shareAppManager;

    public static ShareAppManager getShareAppManager() {
        if (shareAppManager == null) {
            shareAppManager = new ShareAppManager();
        }
        return shareAppManager;
    }

    /**
     * Opens the share sheet with the link of the video (a show when its type is the list-of-list
     * type) and returns the link. The host is the one the server setting names.
     */
    public String getShareLink(Context context, ObjectVideo video) {
        Uri server = Uri.parse(GlobalObject.ROOT_URL);
        String type = context.getString(R.string.feedTypelistOfList).equalsIgnoreCase(video.getType()) ? "show" : "video";
        String link = new Uri.Builder()
                .scheme(server.getScheme())
                .encodedAuthority(server.getEncodedAuthority())
                .path("share")
                .appendQueryParameter("type", type)
                .appendQueryParameter("id", video.getId())
                .appendQueryParameter("feed", video.getFeedUrl())
                .build().toString();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, video.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(Intent.createChooser(send, "Share"));
        return link;
    }
}
