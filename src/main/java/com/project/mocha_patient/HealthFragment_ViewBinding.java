/*
 * Fills HealthFragment's bound view fields from the inflated layout, looking each one up by id and
 * casting it to the field's declared widget type. ButterKnife.bind creates it, and unbind reverses
 * it by clearing the same ten fields. The binding holds the fragment only until unbind runs.
 */
package com.project.mocha_patient;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class HealthFragment_ViewBinding implements Unbinder {
  private HealthFragment target;

  public HealthFragment_ViewBinding(HealthFragment target, View source) {
    this.target = target;

    target.tvSleptHours = Utils.findRequiredViewAsType(source, R.id.tvSleptHours, "field 'tvSleptHours'", TextView.class);
    target.tvPainReason = Utils.findRequiredViewAsType(source, R.id.tvPainReason, "field 'tvPainReason'", EditText.class);
    target.lyOldMoodlayout = Utils.findRequiredViewAsType(source, R.id.lyOldMoodlayout, "field 'lyOldMoodlayout'", LinearLayout.class);
    target.lyMusicTherapyScale = Utils.findRequiredViewAsType(source, R.id.lyMusicTherapyScale, "field 'lyMusicTherapyScale'", LinearLayout.class);
    target.anxietySeekBar = Utils.findRequiredViewAsType(source, R.id.anxietySeekBar, "field 'anxietySeekBar'", SeekBar.class);
    target.depressionSeekBar = Utils.findRequiredViewAsType(source, R.id.depressionSeekBar, "field 'depressionSeekBar'", SeekBar.class);
    target.tvCurrentDepressionValue = Utils.findRequiredViewAsType(source, R.id.tvCurrentDepressionValue, "field 'tvCurrentDepressionValue'", TextView.class);
    target.tvCurrentAnxietyValue = Utils.findRequiredViewAsType(source, R.id.tvCurrentAnxietyValue, "field 'tvCurrentAnxietyValue'", TextView.class);
    target.lyDepressionScale = Utils.findRequiredViewAsType(source, R.id.lyDepressionScale, "field 'lyDepressionScale'", LinearLayout.class);
    target.lyAnxietyScale = Utils.findRequiredViewAsType(source, R.id.lyAnxietyScale, "field 'lyAnxietyScale'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HealthFragment target = this.target;
    // target doubles as the bound flag: unbind nulls it first, so a second call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSleptHours = null;
    target.tvPainReason = null;
    target.lyOldMoodlayout = null;
    target.lyMusicTherapyScale = null;
    target.anxietySeekBar = null;
    target.depressionSeekBar = null;
    target.tvCurrentDepressionValue = null;
    target.tvCurrentAnxietyValue = null;
    target.lyDepressionScale = null;
    target.lyAnxietyScale = null;
  }
}
