package com.calrefen.android.sdk;

/** The effect shown when moving between slates. */
enum YuMeTransitionEffect {
    NONE, FLIP
}
