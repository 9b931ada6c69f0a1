package com.calrefen.android.sdk;

import org.json.JSONObject;

/**
 * The survey side the app may hand in: it shows an ad's pre-ad or post-ad survey and reports
 * back to the controller ({@link AdPlaybackController#onSurveyStatus}).
 */
interface YuMeSurveyInterface {
    /** Data about the user sent with every ad request, or null. */
    JSONObject YuMeSurvey_GetClientDataJSONObj() throws YuMeSurveyException;

    /** Shows the survey; false when it cannot. */
    boolean YuMeSurvey_Show(YuMeVastSurveyInfo survey) throws YuMeSurveyException;

    void YuMeSurvey_Hide();
}
