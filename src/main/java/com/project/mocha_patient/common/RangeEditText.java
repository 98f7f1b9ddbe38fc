/*
 * EditText that parses its text as a double on every change and checks it against a range set by
 * setRange. A toast is shown when the field loses focus with the value outside that range.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

public final class RangeEditText extends EditText {

    /**
     * The range is [0, 0] until setRange is called.
     */
    private double minValue = 0;
    private double maxValue = 0;
    private double currentValue = 0;
    private Context context = null;
    private String label = null;

    public RangeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public boolean isValueInRange() {
        // Both bounds are inclusive.
        return currentValue >= minValue && currentValue <= maxValue;
    }

    public void setRange(double minValue, double maxValue, String label) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
    }

    public void showRangeError() {
        // With min 1, max 10 and label "count", the toast reads "The value range of count should
        // be [1.00, 10.00]". %.2f uses the default locale.
        String info = String.format("The value range of %s should be [%.2f, %.2f]",
                label, minValue, maxValue);
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Out-of-range input shows the error when the field loses focus.
        if (!focused && (currentValue < minValue || currentValue > maxValue)) {
            showRangeError();
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        try {
            // Empty text, a lone "-" or any other text that does not parse sets the value to 0,
            // which passes isValueInRange whenever the range includes 0.
            currentValue = Double.valueOf(text.toString());
        } catch (NumberFormatException exception) {
            currentValue = 0;
        }
    }
}
