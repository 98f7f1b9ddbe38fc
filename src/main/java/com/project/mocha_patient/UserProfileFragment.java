/*
 * Shows the user's profile page in the home pager: name, email, photo and buttons for account,
 * plan, tracking and questionnaire screens. onCreateView reads the logged-in user, wires every
 * button to onClick and hides buttons by app type and music-therapy flag, then requests the
 * profile from the server. When the response carries a head image URL, the photo is downloaded
 * into the image view. The photo is also replaced when the profile editor returns a file path
 * under request code 258.
 */
package com.project.mocha_patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.account_setting.ChangePasswordActivity;
import com.project.mocha_patient.account_setting.SurveyActivity;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.login.SignOutManager;
import com.project.mocha_patient.music_therapy.MusicTherapySettingActivity;
import com.project.mocha_patient.myplan.GoalsMainActivity;
import com.project.mocha_patient.login.LoginActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ImageDownloadTask;
import com.project.mocha_patient.profile.ProfileActivity;
import com.project.mocha_patient.profile.ProfileData;
import com.project.mocha_patient.progress.StepsActivity;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONObject;

public final class UserProfileFragment extends Fragment implements OnClickListener {

	private ImageView profileImage;
	/**
	 * Set at the start of onCreateView; bindViews and loadProfile both read it, so it must be
	 * assigned before either runs.
	 */
	private LoginUser patientInfo;

	private void loadProfile() {
		// The response is parsed into ProfileData and handed to showProfile.
		VolleyRequest request = VolleyRequest.create(getActivity());
		String username = patientInfo.username;
		request.setUrl(ApiUrls.getProfileUrl(username, patientInfo.token, username));
		request.setMethod(VolleyRequest.HttpMethod.GET);

		request.setResponseListener(new VolleyRequest.ResponseListener() {

			@Override
			public void onResponse(JSONObject response, Object tag) {
				ProfileData data = JsonUtil.fromJson(response.toString(), ProfileData.class);
				showProfile(data);
			}

		});

		request.send();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		patientInfo = LoginUser.fromApplication(getActivity().getApplication());
		View contentView = inflater.inflate(R.layout.user_profile, container, false);
		bindViews(contentView);

		// The music therapy button is shown or hidden per user; bindViews attaches its click
		// handler either way.
		if (patientInfo.enableMusicTherapy) {
			contentView.findViewById(R.id.btnMusicTherapy).setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.btnMusicTherapy).setVisibility(View.GONE);
		}

		loadProfile();
		return contentView;
	}

	private void bindViews(View view) {
		view.findViewById(R.id.setting_btn).setOnClickListener(this);
		view.findViewById(R.id.btnSurvey).setOnClickListener(this);
		view.findViewById(R.id.sign_out).setOnClickListener(this);
		view.findViewById(R.id.about_me).setOnClickListener(this);
		view.findViewById(R.id.btnSensors).setOnClickListener(this);
		view.findViewById(R.id.btnMusicTherapy).setOnClickListener(this);
		view.findViewById(R.id.progress_btn).setOnClickListener(this);
		view.findViewById(R.id.food_diary_btn).setOnClickListener(this);
		view.findViewById(R.id.exercise_btn).setOnClickListener(this);
		view.findViewById(R.id.physical_btn).setOnClickListener(this);
		view.findViewById(R.id.btnVirtualExerciseClass).setOnClickListener(this);

		// In the physician app three buttons are hidden and the goal button gets no listener; in
		// the patient app it is wired like the rest.
		if (LoginKeeper.isPhysicianApp()) {
			view.findViewById(R.id.goal_setting_btn).setVisibility(View.GONE);
			view.findViewById(R.id.btnSurvey).setVisibility(View.GONE);
			view.findViewById(R.id.btnSensors).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.goal_setting_btn).setOnClickListener(this);
		}

		profileImage = ((ImageView)view.findViewById(R.id.me_photo));
		((TextView)view.findViewById(R.id.user_name_tv)).setText(patientInfo.username);
		((TextView)view.findViewById(R.id.email_text)).setText(patientInfo.email);
	}

	public void showProfile(ProfileData profile) {

		// Returns without change when the profile is missing or its head image is null, empty or
		// only whitespace, so the current photo stays.
		if (profile == null || profile.getHeadImage() == null || profile.getHeadImage().trim().isEmpty()) {
			return;
		}
		// The URL is written onto patientInfo before the download starts.
		patientInfo.headImage = profile.getHeadImage();
		ImageDownloadTask task = new ImageDownloadTask(getActivity(), profileImage);
		// Runs on HttpRequest's shared pool and draws the result into profileImage.
		task.executeOnExecutor(HttpRequest.threadPool, profile.getHeadImage());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 257 comes from the account settings screen; on success this closes the host activity.
		case 257:
			getActivity().finish();
			break;
		// 258 comes from ProfileActivity; the new photo's file path arrives in the "HeadImage"
		// extra and is decoded straight from disk.
		case 258:
			if (data != null) {
				String imagePath = data.getStringExtra("HeadImage");
				profileImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setting_btn: {
			intent = new Intent(getActivity(), com.project.mocha_patient.account_setting.AccountSettingActivity.class);
			// Request code 257 is matched in onActivityResult.
			startActivityForResult(intent, 257);
			break;
		}
		case R.id.goal_setting_btn: {
			intent = new Intent(getActivity(), GoalsMainActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.about_me: {
			intent = new Intent(getActivity(), ProfileActivity.class);
			startActivityForResult(intent, 258);
			break;
		}
		case R.id.btnSurvey: {
			intent = new Intent(getActivity(), SurveyActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnSensors: {
			intent = new Intent(getActivity(), StepsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.progress_btn:
			startActivity(new Intent(getActivity(), com.project.mocha_patient.progress.ProgressMainActivity.class));
			break;
		case R.id.food_diary_btn:
			startActivity(new Intent(getActivity(), com.project.mocha_patient.fooddiary.FoodDiaryActivity.class));
			break;
		case R.id.exercise_btn:
			startActivity(new Intent(getActivity(), com.project.mocha_patient.activity.ExerciseWeeklyScheduleActivity.class));
			break;
		case R.id.physical_btn:
			startActivity(new Intent(getActivity(), com.project.mocha_patient.physical.PhysicalIndexActivity.class));
			break;
		case R.id.btnVirtualExerciseClass:
			startActivity(new Intent(getActivity(), com.project.mocha_patient.virtual_class.VirtualClassListActivity.class));
			break;
		case R.id.btnMusicTherapy: {
			intent = new Intent(getActivity(), MusicTherapySettingActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.sign_out: {
			// The sign-out callback is empty, so the rest of this case runs at once without
			// waiting for its result.
			SignOutManager mgr = new SignOutManager(getActivity(), new SignOutManager.SignOutCallback() {
				@Override
				public void onResult(boolean ok) {
				}
			});
			mgr.signOut();

			// Local login state is refreshed and this screen closed before LoginActivity opens.
			LoginKeeper.refreshLogin(getActivity());

			getActivity().finish();

			intent = new Intent(getActivity(), LoginActivity.class);
			// NEW_TASK with CLEAR_TASK clears the current task, so back cannot return to the
			// signed-in screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		}
		}
	}
}
