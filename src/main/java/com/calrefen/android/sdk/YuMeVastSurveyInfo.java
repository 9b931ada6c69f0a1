package com.calrefen.android.sdk;

/** A survey of a VAST ad's extension; timeouts are in seconds. */
final class YuMeVastSurveyInfo {
    String surveyProvider;
    /** "pre_ad" or "post_ad". */
    String surveyPosition;
    String selectSurveyUrl;
    int surveyTimeout;
    int surveyRequestTimeout;
    int surveyLoadTimeout;
    int surveyInteractionTimeout;
}
