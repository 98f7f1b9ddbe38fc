/*
 * Shows an e-consent form that a patient fills in, or that the person obtaining consent fills in
 * on the physician build, and sends it to a server. onCreate binds the views and sets the session,
 * initViews prefills today's date and locks the other role's fields, and fetchConsentInfo asks the
 * server whether a form already exists. handleConsentInfo then either asks the user to submit or
 * loads the stored data through populateForm. Signatures come back from HandwriteSignatureActivity
 * in onActivityResult as a file path kept in signaturePath. On submit, validateForm copies the
 * role's fields into consentData, uploadSignatureAndSubmit uploads the image, and
 * submitPatientConsent or submitObtainConsent posts the returned URL.
 */
package com.project.mocha_patient.music_therapy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.AssetReader;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.DatePickerHelper;
import com.project.mocha_patient.common.FilePaths;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.FileUploadTask;
import com.project.mocha_patient.network.FileUploaderResponse;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ImageDownloadTask;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;

import java.io.File;

import org.json.JSONObject;

import java.util.Locale;

public class EConsentFormActivity extends MyActionBarActivity implements View.OnClickListener {
    @BindView(R.id.edtPatientName)
    EditText edtPatientName;
    @BindView(R.id.edtSubjectID)
    EditText edtSubjectID;
    @BindView(R.id.rbFurtherContact1)
    RadioButton rbFurtherContact1;
    @BindView(R.id.rbFurtherContact2)
    RadioButton rbFurtherContact2;
    @BindView(R.id.ivPatientSignature)
    ImageView ivPatientSignature;
    @BindView(R.id.tvPatientSignatureDate)
    TextView tvPatientSignatureDate;
    @BindView(R.id.edtPatientPrintName)
    EditText edtPatientPrintName;
    @BindView(R.id.edtObtainName)
    EditText edtObtainName;
    @BindView(R.id.edtObtainTitle)
    EditText edtObtainTitle;
    @BindView(R.id.ivObtainSignature)
    ImageView ivObtainSignature;
    @BindView(R.id.tvObtainSignatureDate)
    TextView tvObtainSignatureDate;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.btnSubmitConsent)
    Button btnSubmitConsent;
    @BindView(R.id.wvEConsentbody)
    WebView wvEConsentbody;
    /**
     * Local file path of the most recently drawn signature, set in onActivityResult. It stays
     * empty until a signature is drawn, and validateForm treats empty as missing. Both signature
     * buttons write this same field.
     */
    private String signaturePath = "";
    /**
     * Read from the DISABLE_DLG intent extra. When true, a patient with no form on file gets no
     * reminder alert but still sees the submit button.
     */
    private boolean disableDialog = false;
    /**
     * Current login, whose username and token go with the consent requests. It is set in onCreate
     * before initViews and fetchConsentInfo run.
     */
    private LoginUser session;
    /**
     * Shows the consent text from a bundled asset. It is looked up with findViewById instead of
     * being bound like the fields above.
     */
    private TextView eConsentBodyView;
    /**
     * Holds the form values. validateForm fills it from the fields before submission, and
     * handleConsentInfo replaces it wholesale with the server's copy, so its values come from
     * whichever of the two ran last.
     */
    private EConsentData consentData = new EConsentData();

    /**
     * Views the patient fills in. They are disabled on the physician build, and also once a
     * patient's form is on file or has just been submitted.
     */
    private int[] patientFieldIds = new int[]{
            R.id.edtPatientName,
            R.id.edtSubjectID,
            R.id.rbFurtherContact1,
            R.id.rbFurtherContact2,
            R.id.btnAddPatientSignature,
            R.id.btnAddPatientSignatureDate,
            R.id.edtPatientPrintName
    };

    /**
     * Views for the person obtaining consent, disabled on the patient build.
     */
    private int[] obtainFieldIds = new int[]{
            R.id.edtObtainName,
            R.id.edtObtainTitle,
            R.id.btnAddObtainSignature,
            R.id.btnAddObtainSignatureDate
    };

    /**
     * Removes focus from all five text fields. Both signature buttons call it before opening the
     * drawing screen.
     */
    private void clearEditFocus() {
        this.edtPatientName.clearFocus();
        this.edtSubjectID.clearFocus();
        this.edtPatientPrintName.clearFocus();
        this.edtObtainName.clearFocus();
        this.edtObtainTitle.clearFocus();
    }

    /**
     * Asks the server for the stored consent form and passes the JSON reply to handleConsentInfo.
     * The patient build queries its own username. The physician build queries
     * SessionInfo.accountId but still authenticates with its own username and token.
     */
    private void fetchConsentInfo() {
        String participant = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            participant = SessionInfo.accountId;
        }

        HttpRequest request = HttpRequest.create(this);
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setUrl(ApiUrls.getEConsentUrl(session.username, session.token, participant));
        request.setJsonListener(new HttpRequest.JsonResponseListener() {
            @Override
            public void onResponse(int reqCode, JSONObject jsonData) {
                handleConsentInfo(jsonData);
            }
        });
        request.execute();
    }

    /**
     * Checks the current role's fields in order and stops at the first failure, showing one toast
     * and returning false. Each check that passes first copies its trimmed value into consentData.
     * For example, a patient with the name and subject number filled in but neither radio button
     * checked gets the Future Contact error, and nothing after that is checked.
     */
    private boolean validateForm() {
        Toast toast;
        if (LoginKeeper.isPhysicianApp()) {
            this.consentData.obtainPrintName = edtObtainName.getText().toString().trim();
            if (this.consentData.obtainPrintName.isEmpty()) {
                toast = Toast.makeText(EConsentFormActivity.this, "Error! The Name cannot be empty!", Toast.LENGTH_SHORT);
            } else {
                this.consentData.obtainTitle = edtObtainTitle.getText().toString().trim();
                if (this.consentData.obtainTitle.isEmpty()) {
                    toast = Toast.makeText(EConsentFormActivity.this, "Error! The Title cannot be empty!", Toast.LENGTH_SHORT);
                } else {
                    // A physician passes this check with either a newly drawn signature or a
                    // signature URL already loaded from the server.
                    if ("".equals(consentData.obtainSignatureUrl) && "".equals(signaturePath)) {
                        toast = Toast.makeText(EConsentFormActivity.this, "Error! The signature is missing.", Toast.LENGTH_SHORT);
                    } else {
                        String signatureDate = tvObtainSignatureDate.getText().toString().trim();
                        if (!"".equals(signatureDate)) {
                            this.consentData.obtainSignatureDate = signatureDate;
                            return true;
                        }
                        toast = Toast.makeText(EConsentFormActivity.this, "Error! The signature date is missing.", Toast.LENGTH_SHORT);
                    }
                }
            }
        } else {
            this.consentData.participantName = edtPatientName.getText().toString().trim();
            if (this.consentData.participantName.isEmpty()) {
                toast = Toast.makeText(EConsentFormActivity.this, "Error! The Participant's Name cannot be empty!", Toast.LENGTH_SHORT);
            } else {
                this.consentData.subjectNumber = edtSubjectID.getText().toString().trim();
                if (this.consentData.subjectNumber.isEmpty()) {
                    toast = Toast.makeText(EConsentFormActivity.this, "Error! The subject number cannot be empty!", Toast.LENGTH_SHORT);
                } else {
                    if (!rbFurtherContact1.isChecked() && !rbFurtherContact2.isChecked()) {
                        toast = Toast.makeText(EConsentFormActivity.this, "Error! You must answer the question of Future Contact", Toast.LENGTH_SHORT);
                    } else {
                        // The first button means yes (1), anything else means no (0). The check
                        // above guarantees that one of the two buttons is checked.
                        this.consentData.allowFutureContact = rbFurtherContact1.isChecked() ? 1 : 0;
                        if ("".equals(signaturePath)) {
                            toast = Toast.makeText(EConsentFormActivity.this, "Error! The signature is missing.", Toast.LENGTH_SHORT);
                        } else {
                            String signatureDate = tvPatientSignatureDate.getText().toString().trim();
                            if ("".equals(signatureDate)) {
                                toast = Toast.makeText(EConsentFormActivity.this, "Error! The signature date is missing.", Toast.LENGTH_SHORT);
                            } else {
                                this.consentData.patientSignatureDate = signatureDate;
                                this.consentData.patientPrintName = edtPatientPrintName.getText().toString().trim();
                                if (this.consentData.patientPrintName.isEmpty()) {
                                    toast = Toast.makeText(EConsentFormActivity.this, "Error! The print name of Signature cannot be empty!", Toast.LENGTH_SHORT);
                                } else {
                                    return true;
                                }
                            }
                        }
                    }

                }
            }
        }
        // Only reached after a branch has assigned toast, so toast is non-null here.
        toast.show();
        return false;
    }

    /**
     * Runs once the views are bound. It reads the DISABLE_DLG extra and puts today's date (zero
     * days ahead) in both date fields. It shows the consent text twice: a bundled asset rendered
     * as HTML in a TextView, and a remote page in the WebView. It also wires the five buttons to
     * onClick and disables the other role's fields.
     */
    private void initViews() {
        disableDialog = getIntent().getBooleanExtra("DISABLE_DLG", false);

        String dateString = AppUtils.dateStringAfterDays(0);
        this.tvPatientSignatureDate.setText(dateString);
        this.tvObtainSignatureDate.setText(dateString);

        // Read the eConsent body from the local asset file.
        String s = AssetReader.readAsset(getAssets(), "eConsentBody.htm");
        eConsentBodyView = findViewById(R.id.tvEConsentbody);
        eConsentBodyView.setText(Html.fromHtml(s));

        wvEConsentbody.loadUrl(com.project.mocha_patient.network.ServerSetting.rewrite("https://203.0.113.20/mocha/mt_eConsentBody.htm"));

        findViewById(R.id.btnAddPatientSignature).setOnClickListener(this);
        findViewById(R.id.btnAddPatientSignatureDate).setOnClickListener(this);
        findViewById(R.id.btnAddObtainSignature).setOnClickListener(this);
        findViewById(R.id.btnAddObtainSignatureDate).setOnClickListener(this);
        findViewById(R.id.btnSubmitConsent).setOnClickListener(this);

        // Only the current role's section stays editable.
        if (LoginKeeper.isPhysicianApp()) {
            setViewsEnabled(this.patientFieldIds, false);
        } else {
            setViewsEnabled(this.obtainFieldIds, false);
        }
    }

    /**
     * Posts the patient section of consentData, with the uploaded signature URL, to the consent
     * endpoint; both username and subject are the logged-in patient. If the reply's status is 200,
     * it hides the submit button, locks the patient fields and shows a dialog whose Close button
     * finishes the activity. Any other status is only logged.
     */
    private void submitPatientConsent(String signatureUrl) {
        this.consentData.patientSignatureUrl = signatureUrl;
        try {
            JSONObject jo = new JSONObject();
            jo.put("username", session.username);
            jo.put("token", session.token);
            jo.put("subject", session.username);
            jo.put("participantName", consentData.participantName);
            jo.put("subjectNumber", consentData.subjectNumber);
            jo.put("allowFutureContact", consentData.allowFutureContact);
            jo.put("patientPrintName", consentData.patientPrintName);
            jo.put("patientSignatureUrl", consentData.patientSignatureUrl);
            jo.put("patientSignatureDate", consentData.patientSignatureDate);
            Logger.log(">>>>" + consentData.patientSignatureUrl);
            // The session token is left out of the logged request body.
            JSONObject loggedBody = new JSONObject(jo.toString());
            loggedBody.remove("token");
            Logger.log(loggedBody.toString());
            HttpRequest request = HttpRequest.create(this);
            request.setMethod(HttpRequest.HttpMethod.POST);
            request.setUrl("https://203.0.113.10/MOCHA/e_consent.php");
            request.setJsonBody(jo);
            request.setPostListener(new HttpRequest.PostJsonListener() {
                @Override
                public void onResponse(int reqCode, JSONObject jsonData) {
                    Logger.log(jsonData.toString());
                    try {
                        if (jsonData.getInt("status") == 200) {
                            btnSubmitConsent.setVisibility(View.GONE);
                            setViewsEnabled(patientFieldIds, false);
                            Toast.makeText(EConsentFormActivity.this, "The E-Consent form submitted!", Toast.LENGTH_SHORT).show();

                            final SweetAlertDialog dlg =
                                    new SweetAlertDialog(EConsentFormActivity.this, SweetAlertDialog.NORMAL_TYPE);
                            dlg.setTitleText("Success!");
                            dlg.setContentText("Thanks for submitting the E-Consent form.");
                            dlg.setConfirmText("Close");
                            dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    finish();
                                }
                            });
                            dlg.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the obtaining section, with the given signature URL, to the same endpoint as the
     * patient form; subject is the patient account the caller passes in. A 200 status only shows a
     * toast. The fields stay editable and the activity stays open, so the section can be submitted
     * again.
     */
    private void submitObtainConsent(String signatureUrl, String participant) {
        this.consentData.obtainSignatureUrl = signatureUrl;
        try {
            JSONObject jo = new JSONObject();
            jo.put("username", session.username);
            jo.put("token", session.token);
            jo.put("subject", participant);
            jo.put("subjectNumber", consentData.subjectNumber);
            jo.put("obtainPrintName", consentData.obtainPrintName);
            jo.put("obtainTitle", consentData.obtainTitle);
            jo.put("obtainSignatureUrl", consentData.obtainSignatureUrl);
            jo.put("obtainSignatureDate", consentData.obtainSignatureDate);
            HttpRequest request = HttpRequest.create(this);
            request.setMethod(HttpRequest.HttpMethod.POST);
            request.setUrl("https://203.0.113.10/MOCHA/e_consent.php");
            request.setJsonBody(jo);
            request.setPostListener(new HttpRequest.PostJsonListener() {
                @Override
                public void onResponse(int reqCode, JSONObject jsonData) {
                    Logger.log(jsonData.toString());
                    try {
                        if (jsonData.getInt("status") == 200) {
                            Toast.makeText(EConsentFormActivity.this, "Submitted successfully!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables each view in the id list. Every id must exist in the current layout,
     * because the view that is found is used directly.
     */
    private void setViewsEnabled(int[] fieldsIds, boolean enabled) {
        for (int i = 0; i < fieldsIds.length; i++) {
            View view = findViewById(fieldsIds[i]);
            view.setEnabled(enabled);
        }
    }

    /**
     * Uploads the signature file, then submits the current role's section with the URL the upload
     * server returns. A physician with no new drawing but a signature URL loaded from the server
     * skips the upload and resubmits that URL. Otherwise a progress dialog that cannot be canceled
     * covers the upload. A failed upload or a non-200 status shows a toast and submits nothing.
     */
    private void uploadSignatureAndSubmit(String filePath, final String subject) {
        if (LoginKeeper.isPhysicianApp() && filePath.isEmpty() && !consentData.obtainSignatureUrl.isEmpty()) {
            submitObtainConsent(consentData.obtainSignatureUrl, subject);
        } else {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setTitleText("Submitting...");
            dialog.setCancelable(false);
            dialog.show();

            FileUploadTask.UploadCallback callback = new FileUploadTask.UploadCallback() {
                @Override
                public void onUploadComplete(boolean success, String responseText) {
                    dialog.dismissWithAnimation();
                    if (success) {
                        FileUploaderResponse response = JsonUtil.fromJson(responseText, FileUploaderResponse.class);
                        if (response.getStatus() == 200) {
                            File cacheDir = new File(FilePaths.getDownloadDir(EConsentFormActivity.this));
                            // Stores the local file in the download cache directory under the
                            // returned URL before the form is posted.
                            AppUtils.saveToCache(cacheDir, response.getUrl(), filePath);
                            if (LoginKeeper.isPhysicianApp()) {
                                submitObtainConsent(response.getUrl(), subject);
                            } else {
                                submitPatientConsent(response.getUrl());
                            }
                        } else {
                            Toast.makeText(EConsentFormActivity.this,
                                    "Error: " + response.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EConsentFormActivity.this,
                                "Failed to upload the image.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            };

            FileUploadTask task = new FileUploadTask(this, null, callback);
            task.execute("https://203.0.113.10/MOCHAUPLOAD/uploadfile.php", filePath);
        }
    }

    /**
     * Copies consentData into both sections of the form. Neither radio button is checked unless
     * allowFutureContact is exactly 1 or 0. Each signature image is downloaded on the shared
     * HttpRequest thread pool only when its URL is non-empty; otherwise the current image stays.
     */
    private void populateForm() {
        edtPatientName.setText(consentData.participantName);
        edtSubjectID.setText(consentData.subjectNumber);
        edtPatientPrintName.setText(consentData.patientPrintName);
        rbFurtherContact1.setChecked(consentData.allowFutureContact == 1);
        rbFurtherContact2.setChecked(consentData.allowFutureContact == 0);
        tvPatientSignatureDate.setText(consentData.patientSignatureDate);
        if (!"".equals(consentData.patientSignatureUrl)) {
            ImageDownloadTask task = new ImageDownloadTask(this, ivPatientSignature);
            task.executeOnExecutor(HttpRequest.threadPool, consentData.patientSignatureUrl);
        }

        edtObtainName.setText(consentData.obtainPrintName);
        edtObtainTitle.setText(consentData.obtainTitle);
        tvObtainSignatureDate.setText(consentData.obtainSignatureDate);
        if (!"".equals(consentData.obtainSignatureUrl)) {
            ImageDownloadTask task = new ImageDownloadTask(this, ivObtainSignature);
            task.executeOnExecutor(HttpRequest.threadPool, consentData.obtainSignatureUrl);
        }
    }

    /**
     * Acts on the status from fetchConsentInfo. With 101, a physician gets a dialog that closes
     * the activity, and a patient gets the submit button plus a reminder unless disableDialog is
     * set. With 100, the whole reply is parsed into consentData and shown. The patient section is
     * then locked and its submit button hidden, while the physician keeps the button to fill in
     * the obtaining section. Any other status shows a failure toast, and a parse error is only
     * printed.
     */
    private void handleConsentInfo(JSONObject jsonObject) {
        // status: 100 when the form is already on file,
        //         101 when no form has been submitted yet
        try {
            int status = jsonObject.getInt("status");
            if (status == 101) {
                if (LoginKeeper.isPhysicianApp()) {
                    final SweetAlertDialog dlg =
                            new SweetAlertDialog(EConsentFormActivity.this, SweetAlertDialog.NORMAL_TYPE);
                    dlg.setTitleText("Information");
                    dlg.setContentText("The patient hasn't submitted the E-Consent form.");
                    dlg.setConfirmText("Close");
                    dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            finish();
                        }
                    });
                    dlg.show();
                } else {
                    if (!disableDialog) {
                        DateUtils.showAlert(this, "Information",
                                "You haven't submitted the E-Consent form. Please submit that before the trial. ");
                    }
                    btnSubmitConsent.setVisibility(View.VISIBLE);
                }
            } else if (status == 100) {
                if (LoginKeeper.isPhysicianApp()) {
                    btnSubmitConsent.setVisibility(View.VISIBLE);
                } else {
                    btnSubmitConsent.setVisibility(View.GONE);
                    setViewsEnabled(patientFieldIds, false);

                }
                Logger.log("EConsent get->" + jsonObject.toString());
                // Replaces consentData, so the dates in the reply overwrite the ones initViews
                // prefilled when populateForm runs.
                this.consentData = JsonUtil.fromJson(jsonObject.toString(), EConsentData.class);
                populateForm();
            } else {
                Toast.makeText(this, "Failed to get E-Consent form information", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the drawn signature's file path from HandwriteSignatureActivity. It decodes the
     * image at half width and height (inSampleSize 2, so 800x400 shows as 400x200) and stores the
     * path for upload. It then shows the image in the preview that matches the request code. A
     * canceled drawing leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        if (resCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            String path = data.getStringExtra("SignatureImagePath");
            bitmap = BitmapFactory.decodeFile(path, options);
            this.signaturePath = path;
            // 100: patient signature, 101: signature of the person obtaining consent
            if (reqCode == 100) {
                this.ivPatientSignature.setImageBitmap(bitmap);
            }
            if (reqCode == 101) {
                this.ivObtainSignature.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Dispatches the five buttons wired in initViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnAddPatientSignature:
                clearEditFocus();
                Intent intent = new Intent(this, HandwriteSignatureActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.btnAddObtainSignature:
                clearEditFocus();
                intent = new Intent(this, HandwriteSignatureActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.btnAddObtainSignatureDate:
                new DatePickerHelper(this,
                        new DatePickerHelper.DateSetListener() {
                            @Override
                            public void onDateSet(int year, int month, int day) {
                                // Pads month and day to two digits and year to four, in
                                // month/day/year order, using the values as DatePickerHelper
                                // passes them.
                                String string = String.format(Locale.US, "%02d/%02d/%04d", month, day, year);
                                tvObtainSignatureDate.setText(string);
                            }
                        });
                break;
            case R.id.btnAddPatientSignatureDate:
                new DatePickerHelper(this,
                        new DatePickerHelper.DateSetListener() {
                            @Override
                            public void onDateSet(int year, int month, int day) {
                                String string = String.format(Locale.US, "%02d/%02d/%04d", month, day, year);
                                tvPatientSignatureDate.setText(string);
                            }
                        });
                break;

            // Submits only after validateForm passes. The physician build uploads at once, with
            // the patient account as subject. The patient build first asks for confirmation,
            // because a successful submit locks the fields, and uploads only on Yes.
            case R.id.btnSubmitConsent:
                if (validateForm()) {
                    if (LoginKeeper.isPhysicianApp()) {
                        uploadSignatureAndSubmit(signaturePath, SessionInfo.accountId);
                    } else {
                        final SweetAlertDialog dlg =
                                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                        dlg.setTitleText("Warning!");
                        dlg.setContentText("Are you sure to submit the E-Consent form? \n" +
                                "Please confirm the information you entered. You cannot modify it anymore after you submit it.");
                        dlg.setConfirmText("Yes");
                        dlg.setCancelText("Cancel");
                        dlg.setCancelClickListener(null);
                        dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The subject is empty here because the patient path posts its own
                                // username as subject and never reads this value.
                                uploadSignatureAndSubmit(signaturePath, "");
                            }
                        });
                        dlg.setCancelable(false);
                        dlg.show();
                    }
                }
                break;
        }
    }

    /**
     * Order matters: the views must be bound and the session set before initViews and
     * fetchConsentInfo use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_consent_form);
        ButterKnife.bind(this);
        this.session = LoginUser.fromApplication(getApplication());
        initViews();

        fetchConsentInfo();
    }
}
