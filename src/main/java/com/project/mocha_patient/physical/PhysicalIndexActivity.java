/*
 * Lets a physician enter or edit one dated set of physical measurements for the subject in
 * SessionInfo, and lets other users view the same values read-only. The record arrives as a sticky
 * EventBus PhysicalRecord once the activity registers in onStart; it fills the fields and becomes
 * the object saveData writes into. PhysicalRecord's generic fields are reused as slots: status
 * holds weight, maxValue height in inches, minValue BMI, category WHR, title body fat, subtitle
 * C-HDL, description LDL, imageUrl triglycerides, startTime HbA1c and remark the comments. Saving
 * runs collectInputs, then validateInputs, then posts JSON. Each chart button opens
 * MeasurementHistoryChartActivity with a type code.
 */
package com.project.mocha_patient.physical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.RangeEditText;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.profile.AboutMeActivity;
import com.project.mocha_patient.profile.HeightPickerDialog;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Physical Measurement Input/Edit
 *
 * For Physician
 *
 */
public final class PhysicalIndexActivity extends MyActionBarActivity
        implements View.OnFocusChangeListener, View.OnClickListener {
    @BindView(R.id.weight_ed)      RangeEditText edtWeight;
    @BindView(R.id.height_ed)      EditText edtHeight;
    @BindView(R.id.bmi_ed)         RangeEditText edtBmi;
    @BindView(R.id.whr_ed)         RangeEditText  edtWhr;
    @BindView(R.id.body_fat_ed)    RangeEditText edtBodyFat;
    @BindView(R.id.c_hdl_ed)       RangeEditText edtCHdl;
    @BindView(R.id.ldl_ed)         RangeEditText edtLdl;
    @BindView(R.id.triglycerides_ed) RangeEditText edtTriglycerides;
    @BindView(R.id.hba1c_ed)       RangeEditText edtHba1c;
    @BindView(R.id.physician_comments) EditText edtComments;

    /**
     * Height in inches used for BMI, taken from a loaded record and from the height picker.
     */
    private int heightInches = 65; // 5 ft and 5
    /**
     * Last whole-number weight parsed by the weight watcher; the height picker reuses it for BMI,
     * so picking a height before any weight is typed gives "0.0".
     */
    private int weightLbs = 0;
    private PhysicalRecord physicalData = new PhysicalRecord();
    private LoginUser session;

    /**
     * Called with false outside the physician app so loaded values are display-only. It does not
     * touch the chart buttons, which stay usable.
     */
    private void setInputsEnabled(boolean flag) {
        edtWeight.setEnabled(flag);
        edtHeight.setEnabled(flag);
        edtBmi.setEnabled(flag);
        edtWhr.setEnabled(flag);
        edtBodyFat.setEnabled(flag);
        edtCHdl.setEnabled(flag);
        edtLdl.setEnabled(flag);
        edtTriglycerides.setEnabled(flag);
        edtHba1c.setEnabled(flag);
        edtComments.setEnabled(flag);
    }

    /**
     * compute BMI using Imperial units: weight and height
     *
     * BMI = 703.0 x Body Weight (lbs)/Height (in)^2
     */
    private String computeBmi(int weightLbs, int heightInches) {
        // Starting with the double 703.0 keeps the whole expression in floating point, so the int
        // divisions do not truncate. Example: 150 lbs and 65 in gives 105450 / 65 / 65 ≈ 24.96,
        // formatted as "25.0". A height of 0 yields Infinity or NaN rather than an exception.
        double bmi = 703.0 * weightLbs/heightInches/heightInches;
        return String.format(Locale.US, "%.1f", bmi);
    }

    /**
     * Copies the fields into physicalData in a fixed order and stops at the first empty one,
     * toasting its name, so only one missing field is reported per save. Height is not read here;
     * maxValue already holds it from the loaded record or the picker. Returns true only when all
     * eight required fields are non-empty.
     */
    private boolean collectInputs(String date) {

        String errString = "";

        // Gives the setters below an object to write into when no sticky record has been
        // delivered.
        if (physicalData == null)
            physicalData = new PhysicalRecord();
        // The record id is the measurement date; saveData passes the record's own id, so this
        // rewrites the same value.
        physicalData.setId(date);
        physicalData.setStatus(edtWeight.getText().toString());

        if (physicalData.getStatus().isEmpty()) {
            errString = "Input error! The weight is empty.";
        } else {
            physicalData.setMinValue(edtBmi.getText().toString());
            if (physicalData.getMinValue().isEmpty()) {
                errString = "Input error! The BMI is empty.";
            } else {
                physicalData.setCategory(edtWhr.getText().toString());

                if (physicalData.getCategory().isEmpty()) {
                    errString = "Input error! The WHR is empty.";
                } else {
                    physicalData.setTitle(edtBodyFat.getText().toString());
                    if (physicalData.getTitle().isEmpty()) {
                        errString = "Input error! The body fat is empty.";
                    } else {
                        physicalData.setSubtitle(edtCHdl.getText().toString());
                        if (physicalData.getSubtitle().isEmpty()) {
                            errString = "Input error! The C-HDL is empty.";
                        } else {
                            physicalData.setDescription(edtLdl.getText().toString());
                            if (physicalData.getDescription().isEmpty()) {
                                errString = "Input error! The LDL is empty.";
                            } else {
                                physicalData.setImageUrl(edtTriglycerides.getText().toString());
                                if (physicalData.getImageUrl().isEmpty()) {
                                    errString = "Input error! The triglycerides is empty.";
                                } else {
                                    physicalData.setStartTime(edtHba1c.getText().toString());
                                    if (physicalData.getStartTime().isEmpty()) {
                                        errString = "Input error! The HbA1c is empty.";
                                    } else {
                                        // Comments are copied with no emptiness check, making them
                                        // the only optional input.
                                        physicalData.setRemark(edtComments.getText().toString());
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        Toast.makeText(this, errString, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Wires the nine chart buttons and the height field to this activity's listeners, then gives
     * each numeric field its allowed range and display name for RangeEditText's checks. Height
     * gets no range here; validateInputs checks it separately.
     */
    private void setupViews() {
        findViewById(R.id.weight_chart).setOnClickListener(this);
        findViewById(R.id.height_chart).setOnClickListener(this);
        findViewById(R.id.bmi_chart).setOnClickListener(this);
        findViewById(R.id.whr_chart).setOnClickListener(this);
        findViewById(R.id.body_fat_chart).setOnClickListener(this);
        findViewById(R.id.c_hdl_chart).setOnClickListener(this);
        findViewById(R.id.ldl_chart).setOnClickListener(this);
        findViewById(R.id.triglycerides_chart).setOnClickListener(this);
        findViewById(R.id.hba1c_chart).setOnClickListener(this);
        edtHeight.setOnFocusChangeListener(this);
        edtHeight.setOnClickListener(this);

        edtWeight.setRange(30, 1200, "Weight");
        edtBmi.setRange(10, 150, "BMI");
        edtWhr.setRange(0.1, 1.0, "WHR");
        edtBodyFat.setRange(0, 90, "Body Fat");
        edtCHdl.setRange(1, 500, "HDL");
        edtLdl.setRange(1, 1000, "LDL");
        edtTriglycerides.setRange(1, 3500, "Triglycerides");
        edtHba1c.setRange(2, 20, "HbA1C");
    }

    /**
     * Checks fields in the same order as collectInputs and reports only the first failure. Must
     * run after collectInputs, since the height check reads maxValue from physicalData rather than
     * from a field.
     */
    private boolean validateInputs() {
        if (!edtWeight.isValueInRange()) {
            edtWeight.showRangeError();
        } else if (!edtBmi.isValueInRange()) {
            edtBmi.showRangeError();
        } else if (!edtWhr.isValueInRange()) {
            edtWhr.showRangeError();
        } else if (!edtBodyFat.isValueInRange()) {
            edtBodyFat.showRangeError();
        } else if (!edtCHdl.isValueInRange()) {
            edtCHdl.showRangeError();
        } else if (!edtLdl.isValueInRange()) {
            edtLdl.showRangeError();
        } else if (!edtTriglycerides.isValueInRange()) {
            edtTriglycerides.showRangeError();
        } else if (!edtHba1c.isValueInRange()) {
            edtHba1c.showRangeError();
        } else if (AppUtils.parseIntOrZero(physicalData.getMaxValue()) > 108 || AppUtils.parseIntOrZero(physicalData.getMaxValue()) < 24) {
            Toast.makeText(this, String.format("The value range of Height should be [%d, %d] feet",
                    2,
                    9), Toast.LENGTH_SHORT).show();
        } else
            return true;

        return false;
    }

    /**
     * The callback updates heightInches, the record's maxValue as a string of inches and the BMI
     * field together, using the current weightLbs. The field then shows a readable form such as "5
     * ft. 5 in.".
     */
    private void showHeightPicker() {
        HeightPickerDialog pickerDialog = new HeightPickerDialog(this, new HeightPickerDialog.HeightListener() {
            @Override
            public void onHeightSelected(int feet, int inches) {
                heightInches = feetInchesToInches(feet, inches);
                physicalData.setMaxValue("" + heightInches);
                edtBmi.setText(computeBmi(weightLbs, heightInches));
                String valueString = String.format("%d ft. %d in.", feet, inches);
                edtHeight.setText(valueString);
            }
        });

        pickerDialog.show();
    }

    /**
     * collectInputs must fill physicalData before validateInputs reads its height; the request is
     * sent only if both succeed. On failure only a log line is written here, and the user sees the
     * toast or field error raised by those methods.
     */
    private void saveData() {
        if (!collectInputs(physicalData.getId())) {
            Logger.log(">>>>>getInputPhysicalData return false");
            return;
        }

        if (!validateInputs()) {
            Logger.log(">>>>>isAvailableValues return false");
            return;
        }

        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("username", session.username);
            // The subject comes from SessionInfo while the credentials are the logged-in user's.
            // The keys match those MeasurementHistoryChartActivity reads back, including "HbAic".
            jsonObject.put("subject", SessionInfo.accountId);
            jsonObject.put("token", session.token);
            jsonObject.put("date", physicalData.getId());
            jsonObject.put("weight", physicalData.getStatus());
            jsonObject.put("height", physicalData.getMaxValue());
            jsonObject.put("BMI", physicalData.getMinValue());
            jsonObject.put("WHR", physicalData.getCategory());
            jsonObject.put("p_body_fat", physicalData.getTitle());
            jsonObject.put("C_HDL", physicalData.getSubtitle());
            jsonObject.put("LDL", physicalData.getDescription());
            jsonObject.put("triglycerides", physicalData.getImageUrl());
            jsonObject.put("HbAic", physicalData.getStartTime());
            jsonObject.put("doctor_comments", physicalData.getRemark());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
            return;
        }

        submitPhysicalData(jsonObject);
    }

    /**
     * Height is shown through AboutMeActivity.formatHeight from the stored inches. Because weight
     * is set before BMI, the stored BMI replaces the value the weight watcher computes when the
     * weight text changes.
     */
    private void fillFields(PhysicalRecord d) {
        heightInches = AppUtils.parseIntOrZero(d.getMaxValue());
        edtWeight.setText(d.getStatus());
        edtHeight.setText(AboutMeActivity.formatHeight(d.getMaxValue()));
        edtBmi.setText(d.getMinValue());
        edtWhr.setText(d.getCategory());
        edtBodyFat.setText(d.getTitle());
        edtCHdl.setText(d.getSubtitle());
        edtLdl.setText(d.getDescription());
        edtTriglycerides.setText(d.getImageUrl());
        edtHba1c.setText(d.getStartTime());
        edtComments.setText(d.getRemark());
    }

    /**
     * As a sticky subscriber it receives the most recently posted record as soon as register runs
     * in onStart. After a restart the same record comes again and is skipped, keeping the edits.
     */
    @Subscribe(sticky=true)
    public void OnEvent(PhysicalRecord event) {
        if (event == physicalData) return;
        setTitle("Date - " + event.getId());
        this.physicalData = event;
        fillFields(event);
    }

    /**
     * convert feet and inches to inches
     */
    public int feetInchesToInches(int feet, int inches) {
        // Example: 5 ft 5 in gives 5 * 12 + 5 = 65.
        return feet * 12 + inches;
    }

    /**
     * Posts to the measurement endpoint. Only a "status" of 200 closes the screen with RESULT_OK;
     * any other status keeps it open, and a reply without "status" is only logged.
     */
    void submitPhysicalData(JSONObject measurePostJSON) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getMeasurementEndpointUrl());
        request.setMethod(VolleyRequest.HttpMethod.POST);
        request.setJsonBody(measurePostJSON);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object userInfo) {
                try {
                    int status = response.getInt("status");

                    if (status == 200) {
                        Toast.makeText(PhysicalIndexActivity.this, "Changes saved...", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(PhysicalIndexActivity.this, "Something is wrong in Server during posting data", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Each chart button sends the type code MeasurementHistoryChartActivity switches on, 0 for
        // weight through 8 for HbA1c.
        switch (v.getId()) {
            case R.id.weight_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                return;
            case R.id.height_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                return;
            case R.id.bmi_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                return;
            case R.id.whr_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                return;
            case R.id.body_fat_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                return;
            case R.id.c_hdl_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                return;
            case R.id.ldl_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                return;
            case R.id.triglycerides_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
                return;
            case R.id.hba1c_chart:
                intent = new Intent(this, MeasurementHistoryChartActivity.class);
                intent.putExtra("type", 8);
                startActivity(intent);
                return;
            // Clicks also open the picker, covering a tap on the field when it already has focus
            // and no focus change fires.
            case R.id.height_ed:
                showHeightPicker();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.physical_index_activity);
        session = LoginUser.fromApplication(getApplication());
        // Binding must come before setupViews, which uses the bound fields.
        ButterKnife.bind(this);
        setupViews();

        // Outside the physician app the fields are disabled and no save menu is inflated, so
        // saving is reachable only in the physician app.
        if (! LoginKeeper.isPhysicianApp()) {
            setInputsEnabled(false);
        }

        edtWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Only whole numbers parse; an empty field or a decimal like "150.5" throws.
                    // BMI then shows "0" while weightLbs keeps its last good value.
                    weightLbs = Integer.valueOf("" + s);
                    edtBmi.setText(computeBmi(weightLbs, heightInches));
                } catch (Exception e) {
                    e.printStackTrace();
                    edtBmi.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (LoginKeeper.isPhysicianApp()) {
            getMenuInflater().inflate(R.menu.food_save, menu);
            return true;
        }

        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.height_ed:
                if (hasFocus) showHeightPicker();
                break;
            default: break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.food_save_btn:
                saveData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here triggers delivery of the sticky PhysicalRecord. The matching unregister
        // in onStop stops delivery while the activity is not visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
