/*
 * Attaches the view with id lvQuestionnaires to QuestionnaireListActivity's field, looking it up
 * under source and casting it to ListView. unbind clears both that field and the stored target, so
 * a second call throws IllegalStateException.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class QuestionnaireListActivity_ViewBinding implements Unbinder {
  private QuestionnaireListActivity target;

  public QuestionnaireListActivity_ViewBinding(QuestionnaireListActivity target, View source) {
    this.target = target;

    target.lvQuestionnaires = Utils.findRequiredViewAsType(source, R.id.lvQuestionnaires, "field 'lvQuestionnaires'", ListView.class);
  }

  @Override
  public void unbind() {
    QuestionnaireListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvQuestionnaires = null;
  }
}
