/*
 * Lets the user change either a password or a security code through one form of old, new and
 * verify fields. Subclasses call configure after this onCreate has bound the views; it sets the
 * labels, title, input types and the change type that validation and the request later read.
 * Pressing save validates the fields, then builds a JSON body from the stored login data and the
 * device id and posts it to the server. A response shows a confirmation toast and closes the
 * screen, while any failed check stops with a toast before sending.
 */
package com.project.mocha_patient.account_setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.DeviceIdProvider;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.LoginPrefs;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.SignResponseData;
import com.project.mocha_patient.network.HttpRequest;

import org.json.JSONObject;

public class ChangeSecurityInfoActivity extends MyActionBarActivity {
	/**
	 * These strings double as the change type sent to the server as "action" and as the word shown
	 * in the title and messages.
	 */
	public static String passwordType = "Password";
	public static String securityCodeType = "SecurityCode";
	/**
	 * Lower bound on a new password's length: 7 characters fails validation, 8 passes.
	 */
	public static int minPasswordLength = 8;
	/**
	 * Exact length required of a new security code, and also the limit each field's length filter
	 * enforces in security-code mode.
	 */
	private int securityCodeLength = 6;
	
	private TextView oldValueLabel;
	private TextView newValueLabel;
	private TextView verifyValueLabel;
	private EditText oldEdit;
	private EditText newEdit;
	private EditText verifyEdit;

	/**
	 * Stays in password mode until configure sets it; validation, the request's action and every
	 * message read it.
	 */
	private String changeType = ChangeSecurityInfoActivity.passwordType;;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_security_info_activity);
		
		oldEdit = (EditText) findViewById(R.id.old_pwd_edit);
		newEdit = (EditText)findViewById(R.id.new_password_edit);
		verifyEdit = (EditText) findViewById(R.id.verify_password_edit);
		
		oldValueLabel = (TextView) findViewById(R.id.tv_old_value);
		newValueLabel = (TextView) findViewById(R.id.tv_new_value);
		verifyValueLabel = (TextView) findViewById(R.id.tv_verify_value);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save_btn, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save_btn:
			// Only validated input reaches the network; the verify value is not sent because
			// validation already confirmed it equals the new value.
			if(validateInputs()){ //if the inputs are validate, we then change the password
				String oldValue = oldEdit.getText().toString();
				String newValue = newEdit.getText().toString();
				sendChangeRequest(oldValue, newValue);
			}
			// Returning true consumes the save click even when validation fails and only a toast
			// is shown.
			return true;
		default:
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported: empty fields, then the
	 * length rule for the current mode, then the match. In security-code mode a new value "12345"
	 * fails the length check before it is ever compared with the verify field.
	 */
	private boolean validateInputs(){
		// Make sure that the entered password matches the verify password.
		boolean match = true;

		// Look up the texts in the edit texts.
		String oldPwd = oldEdit.getText().toString();
		String newPwd = newEdit.getText().toString();
		String verifyPwd = verifyEdit.getText().toString();

		String message = "";
		if (oldPwd.isEmpty() || verifyPwd.isEmpty() || newPwd.isEmpty()) {
			message = "The required field can't be empty!";
			match = false;
		} else if (changeType.equals(ChangeSecurityInfoActivity.passwordType)
				&& newPwd.length() < ChangeSecurityInfoActivity.minPasswordLength) {
			message = "Password must be more than 8 characters! Please try again...";
			match = false;
		} else if (changeType.equals(ChangeSecurityInfoActivity.securityCodeType)
				&& newPwd.length() != securityCodeLength) {
			message = "Security Code must be 6 numbers! Please try again...";
			match = false;
		} else if (!newPwd.equals(verifyPwd)) {
			message = "The new " + changeType + " is mismatched with verify " + changeType
					+ ", please try again!";
			match = false;
		}
		if (!match) {
			// Display an error to the user.
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.show();
		}
		return match;
	}
	
	/**
	 * Needs the stored login data and a device id; if either is null or empty the method shows a
	 * toast and sends nothing.
	 */
	private void sendChangeRequest(String oldValue, String value){
		String userData = LoginPrefs.getToken(this);
		
		if(userData==null || userData.isEmpty()){
			Toast toast = Toast.makeText(this, "Inner data error. Failed to change it.", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		// The stored token string is JSON parsed into SignResponseData, which supplies the email,
		// token and user name for the body.
		SignResponseData responseData = JsonUtil.fromJson(userData, SignResponseData.class);
		String deviceId = DeviceIdProvider.getDeviceId(this);
		if (deviceId == null || deviceId.isEmpty()) {
			Toast toast = Toast.makeText(this, R.string.unknow_device_failed, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("regType", "SMAB_unknown");
			body.put("action", changeType);
			body.put("email", responseData.getEmail());
			body.put("token", responseData.getToken());
			body.put("deviceId", deviceId);
			body.put("oldValue", oldValue);
			body.put("value", value);
			body.put("userName", responseData.getUserName());
			// Submitting inside the try means an exception from building the body or from starting
			// the request shows the JSON error toast.
			submitChange(body.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	/**
	 * Only a response listener is attached; it shows "<type> Changed." and closes the screen,
	 * while the request displays a progress message until it completes.
	 */
	private void submitChange(String body){
		HttpRequest.PostJsonListener listener = new HttpRequest.PostJsonListener() {
			@Override
			public void onResponse(int requestId, JSONObject responseResult) {
				// Return back to previous activity
				Toast.makeText(ChangeSecurityInfoActivity.this, changeType + " Changed.", Toast.LENGTH_SHORT).show();
				ChangeSecurityInfoActivity.this.finish();
			}
		};
		HttpRequest request = HttpRequest.create(this);
		String url = "https://203.0.113.5/MOCHA/changeSecureInfo.php";
		request.setUrl(url);
		request.setMethod(HttpRequest.HttpMethod.POST);
		request.setStringBody(body);
		request.setShowProgress(true);
		request.setProgressMessage("Send the changing request to server. Please wait...");
		request.setPostListener(listener);
		request.execute();
	}
	
	/**
	 * Must be called after onCreate, since it uses the views bound there. Password mode masks all
	 * three fields; security-code mode makes them numeric and caps each at securityCodeLength, the
	 * new filter array replacing any filters already set. Any other value changes only the labels,
	 * title and type, keeping the layout's input types.
	 */
	public void configure(String change, String oldLabel, String newLabel, String verifyLabel){
		oldValueLabel.setText(oldLabel);
		newValueLabel.setText(newLabel);
		verifyValueLabel.setText(verifyLabel);
		
		changeType = change;
		setTitle("Change " + change);
		
		if(change.equals(passwordType)){
			oldEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			verifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		if(change.equals(securityCodeType)){
			oldEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			newEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			verifyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			oldEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(securityCodeLength)});
			newEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(securityCodeLength)});
			verifyEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(securityCodeLength)});
		}
	}
}
