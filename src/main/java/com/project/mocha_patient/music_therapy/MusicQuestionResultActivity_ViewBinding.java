/*
 * Binds the three answer text views of the music question result screen by id and clears them on
 * unbind; a missing id or a wrong widget type makes the constructor throw.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class MusicQuestionResultActivity_ViewBinding implements Unbinder {
  private MusicQuestionResultActivity target;

  public MusicQuestionResultActivity_ViewBinding(MusicQuestionResultActivity target,
      View source) {
    this.target = target;

    target.tvAnswer1 = Utils.findRequiredViewAsType(source, R.id.tvAnswer1, "field 'tvAnswer1'", TextView.class);
    target.tvAnswer2 = Utils.findRequiredViewAsType(source, R.id.tvAnswer2, "field 'tvAnswer2'", TextView.class);
    target.tvAnswer3 = Utils.findRequiredViewAsType(source, R.id.tvAnswer3, "field 'tvAnswer3'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicQuestionResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw the exception above.
    this.target = null;

    target.tvAnswer1 = null;
    target.tvAnswer2 = null;
    target.tvAnswer3 = null;
  }
}
