package com.calrefen.android.sdk;

/** How long the video may take to start by progressive download, in seconds; 0 for no limit. */
final class ProgressiveConfig {
    int timeoutSec;
}
