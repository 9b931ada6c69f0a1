package com.calrefen.android.sdk;

/** An image of a logo placement's playlist item. */
final class PlaylistImageResource extends ImageResource {
}
