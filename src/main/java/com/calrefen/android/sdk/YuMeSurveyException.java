package com.calrefen.android.sdk;

/** Thrown by the survey interface the app hands in. */
class YuMeSurveyException extends Exception {
}
