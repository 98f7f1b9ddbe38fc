/*
 * Binds AfterPlaylistActivity's annotated view fields to views in its inflated layout and clears
 * them again. The constructor does every lookup in one pass, and unbind releases them.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class AfterPlaylistActivity_ViewBinding implements Unbinder {
  private AfterPlaylistActivity target;

  /**
   * Each lookup fails if the id is missing from the layout or the view has a different type, so
   * layout ids and field types must stay in step.
   */
  public AfterPlaylistActivity_ViewBinding(AfterPlaylistActivity target, View source) {
    this.target = target;

    target.anxietySeekBar = Utils.findRequiredViewAsType(source, R.id.anxietySeekBar, "field 'anxietySeekBar'", SeekBar.class);
    target.depressionSeekBar = Utils.findRequiredViewAsType(source, R.id.depressionSeekBar, "field 'depressionSeekBar'", SeekBar.class);
    target.tvCurrentDepressionValue = Utils.findRequiredViewAsType(source, R.id.tvCurrentDepressionValue, "field 'tvCurrentDepressionValue'", TextView.class);
    target.tvCurrentAnxietyValue = Utils.findRequiredViewAsType(source, R.id.tvCurrentAnxietyValue, "field 'tvCurrentAnxietyValue'", TextView.class);
    target.topDepression = Utils.findRequiredViewAsType(source, R.id.topDepression, "field 'topDepression'", ConstraintLayout.class);
    target.topAnxiety = Utils.findRequiredViewAsType(source, R.id.topAnxiety, "field 'topAnxiety'", ConstraintLayout.class);
    target.edtComments = Utils.findRequiredViewAsType(source, R.id.edtComments, "field 'edtComments'", EditText.class);
  }

  @Override
  public void unbind() {
    AfterPlaylistActivity target = this.target;
    // target is cleared before the fields are, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.anxietySeekBar = null;
    target.depressionSeekBar = null;
    target.tvCurrentDepressionValue = null;
    target.tvCurrentAnxietyValue = null;
    target.topDepression = null;
    target.topAnxiety = null;
    target.edtComments = null;
  }
}
