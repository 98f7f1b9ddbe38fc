/*
 * Shows the physical activity page of the home pager: three buttons, each opening its own
 * questionnaire screen.
 */
package com.project.mocha_patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.music_therapy.ExitQuestionnaireActivity;
import com.project.mocha_patient.music_therapy.MusicQuestionsActivity;
import com.project.mocha_patient.music_therapy.QuestionnaireListActivity;

public final class PhysicalActivityFragment extends Fragment implements OnClickListener {

	/**
	 * One listener serves all three buttons, so each tap is matched by view id. The checks are
	 * separate ifs, and an id matching none of them does nothing.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnQuestionnaire) {
			Intent intent = new Intent(getActivity(), QuestionnaireListActivity.class);
			startActivity(intent);
		}

		if (view.getId() == R.id.btnExitQuestionnaire) {
			Intent intent = new Intent(getActivity(), ExitQuestionnaireActivity.class);
			startActivity(intent);
		}

		if (view.getId() == R.id.btnMusicQuestions) {
			Intent intent = new Intent(getActivity(), MusicQuestionsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the pager adds the returned view itself.
		View contentView = inflater.inflate(R.layout.physical_activity, container, false);
		contentView.findViewById(R.id.btnQuestionnaire).setOnClickListener(this);
		contentView.findViewById(R.id.btnExitQuestionnaire).setOnClickListener(this);
		contentView.findViewById(R.id.btnMusicQuestions).setOnClickListener(this);

		return contentView;
	}

}
