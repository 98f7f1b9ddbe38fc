/*
 * Edit screen for the patient profile. It fills a form from ProfileData JSON cached under the
 * username plus "profile", then refreshes the form from the server. On save it validates the form,
 * collects it into profileData and posts it. When a new head image was picked, save first uploads
 * that file, stores the returned URL in profileData, and copies the local file into the download
 * cache under that URL; only then does it submit the profile. The saveRequested and uploading
 * flags track an in-flight save and upload. ButterKnife fills the view fields through
 * ProfileActivity_ViewBinding.
 */
package com.project.mocha_patient.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DatePickerHelper;
import com.project.mocha_patient.common.FilePaths;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.image.ImageSelectActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.FileUploadTask;
import com.project.mocha_patient.network.FileUploaderResponse;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ImageDownloadTask;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONObject;

import java.util.Locale;

public class ProfileActivity extends ImageSelectActivity implements View.OnFocusChangeListener,
    View.OnClickListener {
  @BindView(R.id.radio_male)
  RadioButton rdoBtnMale;
  @BindView(R.id.radio_female)
  RadioButton rdoBtnFemale;
  @BindView(R.id.ivImageView)
  CircleImageView ivHeadImage;
  @BindView(R.id.edtDob)
  EditText edtTextDob;
  @BindView(R.id.tvUserName)
  TextView tvUserName;
  @BindView(R.id.edtEmailAddress)
  TextView edtEmailAddress;
  @BindView(R.id.tvFirstName)
  TextView tvFirstName;
  @BindView(R.id.tvLastName)
  TextView tvLastName;

  private LoginUser session;
  private ProfileData profileData;
  /**
   * Set when the user presses save. The success toast is shown only while it is set; it is cleared
   * after that toast and on the error and exception paths.
   */
  private boolean saveRequested = false;
  /**
   * Empty means no new picture was chosen. A non-empty path sends save through the upload path,
   * and after a successful post it becomes the HeadImage result extra.
   */
  private String headImagePath = "";
  /**
   * Blocks a second upload while one is pending; it is set after execute and cleared first thing
   * in the callback.
   */
  private boolean uploading = false;

  private void showDatePicker() {
    DatePickerHelper dph = new DatePickerHelper(this,
        new DatePickerHelper.DateSetListener() {
          @Override
          public void onDateSet(int year, int month, int day) {
            // Formats as month/day/year with zero padding; for example month 3, day 7, year 1985
            // gives "03/07/1985". The month is used exactly as DatePickerHelper delivers it.
            String sdob = String.format(Locale.US, "%02d/%02d/%04d", month, day, year);
            edtTextDob.setText(sdob);
            profileData.setDob(sdob);
          }
        });
  }

  private void setupListeners() {
    edtTextDob.setOnFocusChangeListener(this);
    edtTextDob.setOnClickListener(this);

    rdoBtnMale.setOnClickListener(this);
    rdoBtnFemale.setOnClickListener(this);

    // setSelected changes the view's selected state, not its checked state; the checked button is
    // chosen by selectGenderButton.
    rdoBtnFemale.setSelected(true);

    ivHeadImage.setOnClickListener(this);
    // The context menu registered here is opened by the image click case in onClick.
    registerForContextMenu(ivHeadImage);
  }

  private void submitProfile() {

    try {
      // Serialises the model through JsonUtil and parses the text back, so that username and token
      // can be added as top-level fields.
      String dataString = JsonUtil.toJson(profileData);
      final JSONObject jsonObj = new JSONObject(dataString);

      jsonObj.put("username", session.username);
      jsonObj.put("token", session.token);

      // log the request without the session token
      JSONObject logObj = new JSONObject(jsonObj.toString());
      logObj.remove("token");
      Logger.log("profile post>>>" + logObj.toString());
      VolleyRequest vr = VolleyRequest.create(this);
      vr.setUrl(ApiUrls.getProfileEndpointUrl());
      vr.setMethod(VolleyRequest.HttpMethod.POST);
      vr.setJsonBody(jsonObj);

      vr.setResponseListener(new VolleyRequest.ResponseListener() {
        @Override
        public void onResponse(JSONObject response, Object tag) {
          Logger.log(response.toString());

          try {
            // Only status 200 counts as success; any other status shows the server's "message"
            // field instead.
            if (response.getInt("status") == 200) {
              if (saveRequested) {
                Toast.makeText(ProfileActivity.this, "Changes saved...", Toast.LENGTH_SHORT).show();
                saveRequested = false;  // remember to clear it
              }

              // store profile json data.
              PreferenceStore.putString(ProfileActivity.this,
                  session.username + "profile",
                  jsonObj.toString());

              // set result
              if (headImagePath != null && !headImagePath.isEmpty()) {
                // The picked image path is returned to the caller only after a successful save;
                // with no new image, no result is set here.
                Intent idata = new Intent();
                idata.putExtra("HeadImage", headImagePath);
                setResult(RESULT_OK, idata);
              }
            } else {
              Toast.makeText(ProfileActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
            }
          } catch (Exception e) {
            // Reached, for example, when the reply has no "status" field, or has a non-200 status
            // and no "message" field.
            saveRequested = false;
            Toast.makeText(ProfileActivity.this, "Failed to save changes.", Toast.LENGTH_SHORT).show();
          }
        }
      });

      vr.setErrorListener(new VolleyRequest.ErrorListener() {
        @Override
        public void onError(VolleyError error) {
          saveRequested = false;
          Toast.makeText(ProfileActivity.this, "Failed to save changes.", Toast.LENGTH_SHORT).show();
        }
      });

      vr.send();
    } catch (Exception ec) {
      ec.printStackTrace();
    }
  }

  private void selectGenderButton() {
    // A null gender, for example when the cached or server JSON has no gender field, selects female.
    RadioButton rdoBtnGender = "male".equalsIgnoreCase(profileData.getGender())
        ? rdoBtnMale : rdoBtnFemale;
    rdoBtnGender.setChecked(true);
  }

  private void collectFormData() {
    profileData.setFirstname(tvFirstName.getText().toString());
    profileData.setLastname(tvLastName.getText().toString());
    // Gender is stored as the checked radio button's label text, so the value sent is whatever
    // text the layout gives that button.
    profileData.setGender(rdoBtnMale.isChecked() ? rdoBtnMale.getText().toString()
        : rdoBtnFemale.getText().toString());
    profileData.setEmail(edtEmailAddress.getText().toString());
    // The user type is set to "P" on every save, whatever the loaded data held.
    profileData.setUsertype("P");
  }

  private void uploadHeadImage() {
    // A save pressed during an upload shows a wait toast and returns without submitting.
    if (uploading) {
      Toast.makeText(this, "Uploading image, please wait...", Toast.LENGTH_SHORT).show();
      return;
    }

    FileUploadTask fileUploader = new FileUploadTask(this, null, new FileUploadTask.UploadCallback() {
      @Override
      public void onUploadComplete(boolean success, String result) {
        uploading = false;

        if (!success) {
          Toast.makeText(ProfileActivity.this, "Failed to upload the image.", Toast.LENGTH_SHORT).show();
          return;
        }

        // Only a successful transfer is parsed, and the profile is submitted only when the
        // uploader reports status 200.
        FileUploaderResponse rp = JsonUtil.fromJson(result, FileUploaderResponse.class);
        if (rp.getStatus() == 200) {
          String url = rp.getUrl();
          profileData.setHeadImage(url);

          // copy the tmp head image to cache folder
          String cacheFile = AppUtils.getCachePath(new File(FilePaths.getDownloadDir(ProfileActivity.this)), url);
          AppUtils.copyFile(cacheFile, headImagePath);

          // Submitting here, and not in onOptionsItemSelected, makes the posted profile carry the
          // new head image URL.
          submitProfile();
        } else {
          Toast.makeText(ProfileActivity.this, "Error: " + rp.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    });

    // The first argument is the upload endpoint and the second is the local file to send.
    String args[] = new String[]{"https://203.0.113.10/UPLOAD/uploadfile.php", headImagePath};
    fileUploader.execute(args);

    uploading = true;
  }

  @Override
  public void showPicture(Bitmap bmp) {
    ivHeadImage.setImageBitmap(bmp);
  }

  /**
   * We only save the file path and upload it to server when user click save.
   */
  @Override
  public void setPicturePath(String filePath) {
    headImagePath = filePath;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.edtDob:
        showDatePicker();
        break;

      case R.id.ivImageView:
        // Opens the context menu registered in setupListeners.
        ivHeadImage.showContextMenu();
        break;

      case R.id.radio_male:
      case R.id.radio_female:
        // Skips the update when a radio button is tapped before any profile has loaded and
        // profileData is still null.
        if (profileData != null) {
          profileData.setGender(((RadioButton) v).getText().toString());
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    session = LoginUser.fromApplication(getApplication());
    setContentView(R.layout.profile_activity);
    // Binding must come after setContentView, which creates the views, and before setupListeners,
    // which uses them.
    ButterKnife.bind(this);
    setupListeners();

    // load data from preference and server
    String sdata = PreferenceStore.getString2(this, session.username + "profile");
    // Can be null when nothing is cached yet. profileData then stays null until the server
    // responds, so tapping the date field before that throws.
    profileData = JsonUtil.fromJson(sdata, ProfileData.class);
    if (profileData != null) {
      populateForm(profileData);
    }
    // The server request runs even when the cache already filled the form. Its reply overwrites
    // the cache, profileData and the form.
    HttpRequest request = HttpRequest.create(this);
    request.setUrl(ApiUrls.getProfileUrl(session.username, session.token, session.username));
    request.setGetListener(new HttpRequest.GetJsonListener() {
      @Override
      public void onResponse(int requestId, JSONObject json) {
        // let's store the user's information
        PreferenceStore.putString(ProfileActivity.this, session.username + "profile", json.toString());

        profileData = JsonUtil.fromJson(json.toString(), ProfileData.class);
        populateForm(profileData);
      }
    });
    // A second listener that only logs the raw reply.
    request.setJsonListener(new HttpRequest.JsonResponseListener() {
      @Override
      public void onResponse(int requestId, JSONObject json) {
        Logger.log("Profile >>>" + json.toString());
      }
    });
    request.execute();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.save_btn, menu);
    return true;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    switch (v.getId()) {
      case R.id.edtDob:
        // The picker opens only when the field gains focus; taps while it already has focus go
        // through onClick.
        if (hasFocus) {
          showDatePicker();
        }
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.save_btn) {
      String strError = null;

      // The checks run in the order email, first name, last name, and only the first failure is
      // reported. Values made only of whitespace count as empty.
      if (edtEmailAddress.getText().toString().trim().isEmpty()) {
        strError = "Error! Email address cannot be empty!";
      } else {
        String firstName = tvFirstName.getText().toString();
        String lastName = tvLastName.getText().toString();

        if (firstName.trim().isEmpty()) {
          strError = "Error! The first name cannot be empty!";
        } else if (lastName.trim().isEmpty()) {
          strError = "Error! The last name cannot be empty!";
        } else {
          // Set before submitting so that the response handler knows to show the success toast.
          saveRequested = true;
          collectFormData();
          if (headImagePath != null && !headImagePath.isEmpty()) {
            uploadHeadImage();   // upload head image and submitProfile to server
          } else {
            submitProfile();
          }
          return true;
        }
      }

      // Reached only when a check failed, so strError is non-null here.
      Toast.makeText(this, strError, Toast.LENGTH_SHORT).show();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Populate the form UI from model data
   */
  public void populateForm(ProfileData data) {
    // A null model leaves the form unchanged, which happens when neither the cache nor the server
    // JSON parsed.
    if (data == null) {
      return;
    }
    tvUserName.setText(data.getUsername());
    edtEmailAddress.setText(data.getEmail());
    tvFirstName.setText(data.getFirstname());
    tvLastName.setText(data.getLastname());
    // selectGenderButton reads the field profileData, not data; both callers pass profileData, so
    // the two agree.
    selectGenderButton();
    edtTextDob.setText(data.getDob());

    // The image is fetched only for a non-blank URL, and runs on HttpRequest.threadPool.
    if (data.getHeadImage() != null && !data.getHeadImage().trim().isEmpty()) {
      ImageDownloadTask idt = new ImageDownloadTask(this, ivHeadImage);
      String commandParams[] = {data.getHeadImage()};
      idt.executeOnExecutor(HttpRequest.threadPool, commandParams);
    }
  }
}
