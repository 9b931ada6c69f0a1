package com.calrefen.android.sdk;

/** What the survey interface reports about a survey it shows; each ends the survey. */
enum YuMeSurveyStatus {
    COMPLETED, FAILED
}
