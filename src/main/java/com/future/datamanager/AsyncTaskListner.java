package com.future.datamanager;

import android.view.ViewGroup;

import java.util.Map;

/**
 * Receives the result of a DataManager request, under the key it was asked with.
 */
public interface AsyncTaskListner {
    void onTaskCompleted(int key, Object data, Object extra, ViewGroup topPannel, Map additionalData);
}
