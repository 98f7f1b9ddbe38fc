/*
 * Shows the signed-in user's profile and saves each edit back to the server. onCreateView reads
 * the session, binds the views, fills username and email from the session, then calls loadProfile,
 * whose response fills the shared profile field and reaches updateViews. The name and gender
 * dialogs in onClick change that same profile object and call saveProfile, which posts the whole
 * object. A picked image goes from onImagePathPicked to uploadImage, and only a successful upload
 * stores the new URL in both profile and session before saving. onClick also opens password change
 * and signs out.
 */
package com.project.mocha_patient.physician_home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.account_setting.ChangePasswordActivity;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.fitbit.FitbitTokenStore;
import com.project.mocha_patient.image.ImagePickerFragment;
import com.project.mocha_patient.login.LoginActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.login.SignOutManager;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.FileUploadTask;
import com.project.mocha_patient.network.FileUploaderResponse;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ImageDownloadTask;
import com.project.mocha_patient.profile.GenderPickerDialog;
import com.project.mocha_patient.profile.ProfileData;
import com.project.mocha_patient.profile.TextInputDialog;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class PhysicianProfileFragment extends ImagePickerFragment
		implements View.OnClickListener {
	@BindView(R.id.tvUserName)
	TextView tvUserName;
	@BindView(R.id.tvEmail)
	TextView tvEmail;
	@BindView(R.id.ivHeadImage)
	ImageView ivHeadImage;
	@BindView(R.id.tvFirstName)
	TextView tvFirstName;
	@BindView(R.id.tvLastName)
	TextView tvLastName;
	@BindView(R.id.tvGender)
	TextView tvGender;
	/**
	 * Taken from the application object in onCreateView; its username and token go into every
	 * request, and its headImage is kept in step with the profile.
	 */
	private LoginUser session;
	/**
	 * Set in onCreateView only after setupViews, so setupViews must not use it.
	 */
	private Context context;
	/**
	 * Stays null until the loadProfile response arrives; the edit listeners in onClick return
	 * early while it is null.
	 */
	private ProfileData profile;

	/**
	 * Success needs both a true transport flag and a status of 200 in the parsed body; any other
	 * result shows a toast and leaves profile and session unchanged.
	 */
	private void uploadImage(String imagePath) {
		FileUploadTask task = new FileUploadTask(context, null,
				new FileUploadTask.UploadCallback() {
					@Override
					public void onUploadComplete(boolean success, String data) {
						if (success == false) {
							Toast.makeText(context, "Failed to upload the image.",
									Toast.LENGTH_SHORT).show();
							return;
						}

						FileUploaderResponse respond = JsonUtil.fromJson(data,
								FileUploaderResponse.class);

						if (respond.getStatus() != 200) {
							Toast.makeText(context, "Error: " + respond.getMessage(),
									Toast.LENGTH_SHORT).show();
							return;
						}

						// Copying the returned URL into the session lets other code that reads
						// session.headImage see the new image, and saveProfile then records it on
						// the server.
						profile.setHeadImage(respond.getUrl());
						session.headImage = profile.getHeadImage();
						saveProfile();
					}
				});
		task.execute("https://203.0.113.10/upload/uploadfile.php", imagePath);
	}

	/**
	 * The profile URL is built from the username, the token and the username again, so it requests
	 * the user's own profile; the get listener replaces profile and redraws, while the JSON
	 * listener only logs.
	 */
	private void loadProfile() {
		HttpRequest hr = HttpRequest.create(getActivity());
		hr.setUrl(ApiUrls.getProfileUrl(session.username, session.token,
				session.username));
		hr.setGetListener(new HttpRequest.GetJsonListener() {
			@Override
			public void onResponse(int requestId, JSONObject json) {
				profile = JsonUtil.fromJson(json.toString(), ProfileData.class);
				updateViews();
			}
		});
		hr.setJsonListener(new HttpRequest.JsonResponseListener() {
			@Override
			public void onResponse(int requestId, JSONObject json) {
				Logger.log("Profile >>>" + json.toString());

			}
		});
		hr.execute();
	}

	private void setupViews(View view) {
		view.findViewById(R.id.lyChangePassword).setOnClickListener(this);
		view.findViewById(R.id.sign_out).setOnClickListener(this);
		view.findViewById(R.id.lyHeadImage).setOnClickListener(this);
		view.findViewById(R.id.ivHeadImage).setOnClickListener(this);
		view.findViewById(R.id.lyFirstName).setOnClickListener(this);
		view.findViewById(R.id.lyLastName).setOnClickListener(this);
		view.findViewById(R.id.lyGender).setOnClickListener(this);

		tvUserName.setText(session.username);
		tvEmail.setText(session.email);
	}

	/**
	 * Serializes the entire profile, not just the changed field, and adds username and token to
	 * the body before the POST; if building the JSON throws, the stack trace is printed and
	 * nothing is sent.
	 */
	private void saveProfile() {
		try {
			JSONObject json = new JSONObject(JsonUtil.toJson(profile));
			json.put("username", session.username);
			json.put("token", session.token);

			VolleyRequest vr = VolleyRequest.create(getActivity());
			vr.setUrl(ApiUrls.getProfileEndpointUrl());
			vr.setMethod(VolleyRequest.HttpMethod.POST);
			vr.setJsonBody(json);
			vr.setResponseListener(new VolleyRequest.ResponseListener() {
				@Override
				public void onResponse(JSONObject json, Object extra) {
					Logger.log(json.toString());

					Toast toast = null;
					try {
						// Body status 200 shows "Changes saved..."; any other status shows the
						// server's message, and a reply without those keys is silently ignored.
						if (json.getInt("status") == 200) {
							toast = Toast
									.makeText(getActivity(), "Changes saved...",
											Toast.LENGTH_SHORT);
						} else {
							toast = Toast.makeText(getActivity(),
									json.getString("message"),
									Toast.LENGTH_SHORT);
						}
						toast.show();
					} catch (Exception e) {
					}
				}
			});
			vr.setErrorListener(new VolleyRequest.ErrorListener() {
				@Override
				public void onError(VolleyError error) {
					Toast.makeText(context, "Failed to save changes.",
							Toast.LENGTH_SHORT).show();
				}
			});

			vr.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateViews() {
		tvFirstName.setText(profile.getFirstname());
		tvLastName.setText(profile.getLastname());
		tvGender.setText(profile.getGender());

		// A blank URL such as "  " fails the trim check, so no download starts and the session's
		// headImage is left as it was.
		if (profile.getHeadImage() != null
				&& profile.getHeadImage().trim().isEmpty() == false) {
			session.headImage = profile.getHeadImage();
			ImageDownloadTask task = new ImageDownloadTask(context, ivHeadImage);
			// Runs on HttpRequest's shared thread pool, and the task is given ivHeadImage to fill.
			task.executeOnExecutor(HttpRequest.threadPool,
					profile.getHeadImage());
		}
	}

	@Override
	public void onImageBitmap(Bitmap bitmap) {
		ivHeadImage.setImageBitmap(bitmap);
	}

	@Override
	public void onImagePathPicked(String picturePath) {
		uploadImage(picturePath);
	}

	@Override
	public void onClick(View v) {
		// Only the dialog cases set this; the single show() after the switch displays whichever
		// dialog was built.
		AlertDialog dialog = null;

		switch (v.getId()) {
		case R.id.lyChangePassword:
			startActivity(new Intent(context, ChangePasswordActivity.class));
			break;
		case R.id.sign_out:
			// The sign-out callback result is ignored; the Fitbit tokens for this username are
			// cleared, login state is refreshed, this activity is finished and the login screen
			// started.
			new SignOutManager(context, new SignOutManager.SignOutCallback() {
				@Override
				public void onResult(boolean ok) {

				}
			}).signOut();
			FitbitTokenStore.clear(context, session.username);

			LoginKeeper.refreshLogin(context);
			getActivity().finish();

			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			break;
		case R.id.lyHeadImage:
		case R.id.ivHeadImage: {
			// Both the row and the image open the context menu that onCreateView registered on
			// ivHeadImage.
			ivHeadImage.showContextMenu();
		}
			break;
		case R.id.lyFirstName: {
			TextInputDialog di = new TextInputDialog(context,
					new TextInputDialog.InputListener() {
						@Override
						public void onInputEntered(String text) {
							// A dialog confirmed before the profile has loaded drops the edit, so
							// saveProfile never posts a null profile.
							if (profile == null) {
								return;
							}
							profile.setFirstname(text);
							tvFirstName.setText(text);
							saveProfile();
						}
					});
			di.setInputTitle("First Name");
			dialog = di;
		}
			break;
		case R.id.lyLastName: {
			TextInputDialog di = new TextInputDialog(context,
					new TextInputDialog.InputListener() {
						@Override
						public void onInputEntered(String text) {
							if (profile == null) {
								return;
							}
							profile.setLastname(text);
							tvLastName.setText(text);
							saveProfile();
						}
					});
			di.setInputTitle("Last Name");
			dialog = di;
		}
			break;
		case R.id.lyGender: {
			GenderPickerDialog gd = new GenderPickerDialog(context,
					new GenderPickerDialog.GenderListener() {
						@Override
						public void onGenderSelected(String gender) {
							if (profile == null) {
								return;
							}
							profile.setGender(gender);
							tvGender.setText(gender);
							saveProfile();
						}
					});
			dialog = gd;
		}
			break;
		}

		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		session = LoginUser.fromApplication(getActivity().getApplication());
		View view = inflater.inflate(R.layout.physician_profile, container,
				false);
		// Binding has to come before setupViews, which writes tvUserName and tvEmail.
		ButterKnife.bind(this, view);

		setupViews(view);
		context = getActivity();

		// Without this registration, showContextMenu in onClick would have no menu to show.
		registerForContextMenu(ivHeadImage);

		loadProfile();
		return view;
	}
}
