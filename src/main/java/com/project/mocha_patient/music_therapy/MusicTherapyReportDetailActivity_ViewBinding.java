/*
 * Connects the twelve annotated text-view fields of MusicTherapyReportDetailActivity to its layout
 * and releases them again. The constructor looks up each id under the given root view and assigns
 * the result. unbind nulls the same fields and may run only once.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class MusicTherapyReportDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fields; it is null once the binding is cleared.
   */
  private MusicTherapyReportDetailActivity target;

  public MusicTherapyReportDetailActivity_ViewBinding(MusicTherapyReportDetailActivity target,
      View source) {
    this.target = target;

    // edtComments is bound as a TextView, so any TextView subclass in the layout satisfies it. A
    // missing id or a view of another type fails the lookup, which names the quoted field.
    target.edtComments = Utils.findRequiredViewAsType(source, R.id.edtComments, "field 'edtComments'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvDepressionBefore = Utils.findRequiredViewAsType(source, R.id.tvDepressionBefore, "field 'tvDepressionBefore'", TextView.class);
    target.tvDepressionAfter = Utils.findRequiredViewAsType(source, R.id.tvDepressionAfter, "field 'tvDepressionAfter'", TextView.class);
    target.tvAnxietyBefore = Utils.findRequiredViewAsType(source, R.id.tvAnxietyBefore, "field 'tvAnxietyBefore'", TextView.class);
    target.tvAnxietyAfter = Utils.findRequiredViewAsType(source, R.id.tvAnxietyAfter, "field 'tvAnxietyAfter'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
    target.tvFirstSongName = Utils.findRequiredViewAsType(source, R.id.tvFirstSongName, "field 'tvFirstSongName'", TextView.class);
    target.tvNumberOfSongs = Utils.findRequiredViewAsType(source, R.id.tvNumberOfSongs, "field 'tvNumberOfSongs'", TextView.class);
    target.tvDepression = Utils.findRequiredViewAsType(source, R.id.tvDepression, "field 'tvDepression'", TextView.class);
    target.tvAnxietyScale = Utils.findRequiredViewAsType(source, R.id.tvAnxietyScale, "field 'tvAnxietyScale'", TextView.class);
    target.tvSeconds = Utils.findRequiredViewAsType(source, R.id.tvSeconds, "field 'tvSeconds'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicTherapyReportDetailActivity target = this.target;
    // Repeating unbind throws rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the twelve fields assigned in the constructor is cleared here, keeping both lists in
    // step.
    target.edtComments = null;
    target.tvDate = null;
    target.tvDepressionBefore = null;
    target.tvDepressionAfter = null;
    target.tvAnxietyBefore = null;
    target.tvAnxietyAfter = null;
    target.tvTotalTime = null;
    target.tvFirstSongName = null;
    target.tvNumberOfSongs = null;
    target.tvDepression = null;
    target.tvAnxietyScale = null;
    target.tvSeconds = null;
  }
}
