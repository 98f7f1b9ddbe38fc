/*
 * Login screen that signs in by password, restores a saved session, or hands off to the sign-up
 * and PIN flows. onCreate wires the views, and checkSavedSession may bypass the form by reusing a
 * stored token or by sending the user to security-code entry. A password sign-in posts a JSON
 * body, stores the raw response as the token, saves the user and the login record, then opens the
 * physician or patient home based on regType. PIN verification (258) chains into SignUpActivity
 * (257), whose returned token completes login the same way.
 */
package com.project.mocha_patient.login;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DeviceIdProvider;
import com.project.mocha_patient.common.FilePaths;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.LoginPrefs;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.incentive.IncentiveFragment;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HeavyWorkJob;
import com.project.mocha_patient.network.ServerSetting;
import com.project.mocha_patient.notification.FcmRegistrationHelper;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONObject;

public final class LoginActivity extends Activity implements OnClickListener {
	
	private EditText usernameEdit;
	private EditText passwordEdit;
	private TextView versionText;

	private CheckBox rememberMeBox;

	/**
	 * Assigned in checkSavedSession; holds the stored login record read at start-up.
	 */
	private LoginKeeper session;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.sign_up:
				Intent i = new Intent(this, LicenseAgreement.class);
				i.putExtra("ForSignUp", true);
				// 257 marks sign-up results; the license screen forwards SignUpActivity's result
				// back under this code.
				startActivityForResult(i, 257);
				break;
			case R.id.tvPinVerification:
				// 258 marks PIN results; on success onActivityResult starts sign-up with the
				// returned extras.
				startActivityForResult(new Intent(this, PinVerification.class), 258);
				break;
			case R.id.tvHelpContact:
				// openUrl passes this address through ServerSetting.rewrite before opening it.
				openUrl("http://203.0.113.11/mocha/contact.html");
				break;
			case R.id.login_btn:
                AppUtils.hideKeyboard(this);
				attemptLogin();
				break;
			case R.id.forgot_username:
				startActivity(new Intent(this, ForgotPasswordActivity.class));
				break;
			default:
				break;
		}
	}

	private void signIn(String userName, String pwd) {
        // Without a device id the method stops before any request body is built.
        final String deviceId = DeviceIdProvider.getDeviceId(this);
        if (deviceId == null || deviceId.isEmpty()){
            Toast.makeText(this, R.string.unknow_device_failed, Toast.LENGTH_LONG).show();
            return;
        }

        final String deviceRegId = FcmRegistrationHelper.getRegistrationId(this);
        JSONObject ds = new JSONObject();
        try {

            ds.put("regType", "SMAB_patient");
            ds.put("action", "signIn");
            ds.put("password",pwd.toString());
            // Input containing "@" is sent as email with an empty userName, otherwise as userName
            // with an empty email; for example "jdoe" goes into userName.
            if(userName.contains("@")){
                ds.put("email",userName.toString());
                ds.put("userName","");
            }else{
                ds.put("email","");
                ds.put("userName",userName.toString());
            }
            ds.put("platform", "PLATFORM_ANDROID");
            ds.put("deviceId", deviceId);
            ds.put("deviceRegID", deviceRegId);
            ds.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
			Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
			return;
        }

        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getLoginUrl());
        request.setMethod(VolleyRequest.HttpMethod.POST);
        request.setJsonBody(ds);
        request.setLoadingMessage("Login to MOCHA, please wait...");
        // The reply is turned back into a string because handleSignInResponse both parses it and
        // stores the whole text as the token.
        request.setResponseListener(new VolleyRequest.ResponseListener() {
			@Override
            public void onResponse(final JSONObject jo, final Object mark) {
                String json_string = jo.toString();
				handleSignInResponse(json_string);
            }
        });
        // Network or HTTP failures only show a toast; the form keeps its contents.
        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
			public void onError(final VolleyError volleyError) {
                String errorMsg = "Failed to login: Error->" + volleyError.getMessage();
				Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.send();
	}

	private void handleSignInResponse(final String response) {
		// The full response is parsed here and also saved verbatim by LoginPrefs.saveToken;
		// finishLoginWithToken and SecurityCodeLoginActivity later parse that saved text again.
		final SignResponseData data = JsonUtil.fromJson(response, SignResponseData.class);
		Logger.log("signIn---> response received");

		LoginPrefs.saveToken(this, response);
        // Music therapy is stored as enabled only when the field equals 1; any other number counts
        // as off.
        LoginUser.saveUser(getApplication(), data.getMRN(),
                data.getUserName(), data.getFirstName(), data.getLastName(), data.getToken(), data.getEmail(), data.getWeight(),
				data.getMusicTherapyEnabled() == 1);

		// A password sign-in saves the login as remembered; the Remember Me box decides whether
		// the user name is kept for the form.
		new LoginKeeper(this).saveLogin(data.getUserName(), data.getToken(), Calendar.getInstance().getTimeInMillis(), rememberMeBox.isChecked(), true);

		Intent i;
        // regType is trimmed and compared case-insensitively, so " smab_PHYSICIAN " opens the
        // physician home and any other value opens the patient home.
        if (data.getRegType().trim().toLowerCase().equals("SMAB_physician".toLowerCase())){
		    i = new Intent(this, PhysicianHomeActivity.class);
        } else{
            i = new Intent(this, HomeActivity.class);
        }
		// Finishing removes login from the back stack, so Back from home does not return here.
		startActivity(i);
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the login form as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 258:
					final Intent i = new Intent(this, SignUpActivity.class);
					// Extras from PIN verification, including "MRN", are handed on to sign-up.
					i.putExtras(data);
					startActivityForResult(i, 257);
					break;
				case 257:
					// finishLoginWithToken parses this extra as SignResponseData JSON.
					final String token = data.getStringExtra("token");
					Logger.log("Sign-up token received");
					finishLoginWithToken(token);
					break;
				default:
					break;
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(R.style.appTheme);

        setContentView(R.layout.login_main);
		initViews();

		AppUtils.ensureDirectory(FilePaths.getDownloadDir(this));
		// Runs after initViews because it fills the username field and the checkbox.
		checkSavedSession();
		// These still run when checkSavedSession has already called finish, since finish does not
		// stop onCreate.
		loadProgramList();

		IncentiveFragment.resetAdapter();
		scheduleHeavyWork();
    }

	private void initViews() {
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.forgot_username).setOnClickListener(this);
		findViewById(R.id.tvHelpContact).setOnClickListener(this);
		findViewById(R.id.sign_up).setOnClickListener(this);
		findViewById(R.id.tvPinVerification).setOnClickListener(this);
		rememberMeBox = (CheckBox) findViewById(R.id.remember_me);
		usernameEdit = (EditText) findViewById(R.id.username_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		versionText = (TextView) findViewById(R.id.tvVersion);

		// If the package lookup fails, the version label is hidden rather than left blank.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			versionText.setText(version);
		} catch (Exception e) {
			versionText.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	private void checkSavedSession() {
		session = new LoginKeeper(this);
		// No stored record, so the empty form is shown.
		if (session.hasNoRecord()) {
			return;
		}

		// A false result from renewIfStale reuses the stored token straight away. A true result
		// opens security-code entry with the stored credential and the keep-signed-in flag.
		if (session.isRemembered()) {
			if (!session.renewIfStale(Calendar.getInstance().getTimeInMillis())) {
				final String token = LoginPrefs.getToken(this);
				finishLoginWithToken(token);
				return;
			} else {
				final Intent i = new Intent(this, SecurityCodeLoginActivity.class);
				i.putExtra("token", session.getPassword());
				i.putExtra("RememberMe", session.isKeepSignedIn());
				startActivity(i);
				finish();
			}
		}

		// The username is refilled only when keep-signed-in is set; on this path the password
		// field is cleared either way.
		if (session.isKeepSignedIn()) {
			usernameEdit.setText(session.getUserName());
			rememberMeBox.setChecked(true);
		} else {
			usernameEdit.setText("");
		}
		passwordEdit.setText("");

	}

	private void finishLoginWithToken(final String token) {
		// A null or empty token returns quietly and leaves the user on the login form.
		if (token == null || token.isEmpty()) {
			return;
		}

        // Parses and routes the same way as handleSignInResponse, but does not re-save the token
        // or write a login record.
        final SignResponseData data = JsonUtil.fromJson(token, SignResponseData.class);

        LoginUser.saveUser(getApplication(), data.getMRN(),
                data.getUserName(), data.getFirstName(), data.getLastName(), data.getToken(), data.getEmail(), data.getWeight(),
				data.getMusicTherapyEnabled() == 1);
		Intent i;
        if (data.getRegType().trim().toLowerCase().equals("SMAB_physician".toLowerCase())){
			i = new Intent(this, PhysicianHomeActivity.class);
        } else{
            i = new Intent(this, HomeActivity.class);
        }
		startActivity(i);
		finish();
	}

	/**
	 * Chrome is tried first by naming its package; if it is not installed, the catch retries
	 * without a package so the system picks a browser.
	 */
	private void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.android.chrome");
			intent.setData(Uri.parse(ServerSetting.rewrite(url)));
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			// Chrome browser presumably not installed so allow user to choose instead
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ServerSetting.rewrite(url)));
			startActivity(intent);
		}
	}

	private void loadProgramList() {
		VolleyRequest request = VolleyRequest.create(this);
		// Fetched on every start without a loading message and cached as JSON text under
		// "ds_program_list"; failures are only logged.
		request.setUrl("https://203.0.113.10/MOCHA/program.php");
		request.setMethod(VolleyRequest.HttpMethod.GET);
		request.setResponseListener(new VolleyRequest.ResponseListener() {
			@Override
			public void onResponse(final JSONObject jo, final Object mark) {
				final String programInfo = jo.toString();
				PreferenceStore.putString(LoginActivity.this, "ds_program_list", programInfo);
			}
		});
		request.setErrorListener(new VolleyRequest.ErrorListener() {
			@Override
			public void onError(final VolleyError volleyError) {
				Logger.log("Failed to get Program information!");
			}
		});
		request.send();
	}


	private void attemptLogin() {
		final String userName = usernameEdit.getText().toString();
		final String pwd = passwordEdit.getText().toString();

		// The username is checked before the password, so with both empty only the username toast
		// appears.
		if (userName.isEmpty()) {
			Toast.makeText(this, "Username/Email is empty! Please enter a valid username or email address!", Toast.LENGTH_SHORT).show();
		} else if (pwd.isEmpty()) {
			Toast.makeText(this, "Password is empty! Please enter again!", Toast.LENGTH_SHORT).show();
		} else {
			signIn(userName, pwd);
		}
	}

	private void scheduleHeavyWork(){
		PersistableBundle bundle = new PersistableBundle();
		bundle.putInt("DATA_TYPE", 0);
		// Job id 2 identifies this job, and scheduling with the same id replaces a pending one.
		// The 100 ms override deadline lets it run almost at once regardless of constraints.
		JobInfo.Builder builder = new JobInfo.Builder(2, new ComponentName(getBaseContext(), HeavyWorkJob.class))
				.setOverrideDeadline(100)
				.setExtras(bundle);
		JobScheduler scheduler = (JobScheduler) this.getSystemService(JOB_SCHEDULER_SERVICE);
		int status = scheduler.schedule(builder.build());
		// Only a successful schedule is logged; a failed one is silent.
		if (status == JobScheduler.RESULT_SUCCESS) {
			Logger.log("Agreement Job Service is done" + Calendar.getInstance().getTimeInMillis());
		}
	}
}
