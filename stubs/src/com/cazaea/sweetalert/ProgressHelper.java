// Stand-in for the SweetAlert library's com.cazaea.sweetalert.ProgressHelper (not served by the registry).
package com.cazaea.sweetalert;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.ProgressBar;

/**
 * Controls the spinning wheel of a PROGRESS_TYPE dialog (here a plain indeterminate ProgressBar).
 */
public class ProgressHelper {

    private ProgressBar mProgressWheel;
    private int mBarColor = 0xFF000000;
    private boolean mToSpin = true;

    public ProgressBar getProgressWheel() {
        return mProgressWheel;
    }

    public void setProgressWheel(ProgressBar progressWheel) {
        mProgressWheel = progressWheel;
        updatePropsIfNeed();
    }

    private void updatePropsIfNeed() {
        if (mProgressWheel != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Below API 21 the bar colour is stored but never applied, whereas the library's
                // wheel takes the bar colour on any API level.
                mProgressWheel.setIndeterminateTintList(ColorStateList.valueOf(mBarColor));
            }
            mProgressWheel.setIndeterminate(mToSpin);
        }
    }

    public boolean isSpinning() {
        return mToSpin;
    }

    public void spin() {
        mToSpin = true;
        updatePropsIfNeed();
    }

    public void stopSpinning() {
        mToSpin = false;
        updatePropsIfNeed();
    }

    public int getBarColor() {
        return mBarColor;
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
        updatePropsIfNeed();
    }
}
