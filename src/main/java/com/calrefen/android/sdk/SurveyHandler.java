package com.calrefen.android.sdk;

/** Shows an ad's pre-ad or post-ad survey through the app's survey interface. */
final class SurveyHandler {
    private static Logger logger = Logger.getInstance();
    private Ad ad;
    private String surveyType;

    void setAd(Ad ad) {
        this.ad = ad;
    }

    /** Shows the ad's survey of this type ("pre_ad" or "post_ad"); false when none is shown. */
    boolean showSurvey(String type) {
        YuMeVastSurveyInfo survey = ad.surveys.get(type);
        try {
            if (survey != null && YuMeSDKInterfaceImpl.surveyInterface.YuMeSurvey_Show(survey)) {
                surveyType = type;
                return true;
            }
        } catch (YuMeSurveyException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Any status ends the survey, and the controller goes on with the ad. */
    void onSurveyStatus(YuMeSurveyStatus status) {
        YuMeSDKInterfaceImpl.playerManager.onSurveyCompleted(surveyType, ad);
    }

    void onSurveyResponse(String question, String answer) {
        logger.info("Survey response: " + question + " = " + answer);
    }

    void finish() {
        YuMeSDKInterfaceImpl.surveyInterface.YuMeSurvey_Hide();
    }

    void cancel() {
        if (surveyType != null) {
            YuMeSDKInterfaceImpl.surveyInterface.YuMeSurvey_Hide();
        }
    }
}
