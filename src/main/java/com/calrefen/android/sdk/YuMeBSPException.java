package com.calrefen.android.sdk;

/** Thrown by the device (BSP) interface the app hands in. */
class YuMeBSPException extends Exception {
}
