/*
 * A SeekBar disabled at construction, so it ignores touch and only shows progress.
 */
package com.lorvinix.view;

import android.content.Context;
import android.widget.SeekBar;

public class SeekBarCustom extends SeekBar {
    public SeekBarCustom(Context context) {
        super(context);
        this.setEnabled(false);

    }
}
