/*
 * Shows and edits one patient's fitness goal plan, held in goalPlan. onCreateView binds the views,
 * reads the login session, routes every goal row to onClick, fills the patient header and
 * registers with EventBus. onClick opens a number, text or choice dialog per goal, and each
 * accepted value is written into both its TextView and goalPlan. The save menu item posts goalPlan
 * to the plan-setting endpoint and, on status 200, re-posts it as a sticky event that OnEvent uses
 * to redraw every goal view. goalPlan also survives recreation as a JSON string in the saved
 * instance state.
 */
package com.project.mocha_patient.physician_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.NumberInputDialog;
import com.project.mocha_patient.common.picker.SelectDialog;
import com.project.mocha_patient.music_therapy.MusicTherapyReportListActivity;
import com.project.mocha_patient.myplan.FitnessGoals;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.profile.TextInputDialog;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * A single View.OnClickListener serves every clickable row: bindClickListeners registers this
 * fragment on each one, and onClick tells them apart by view id.
 */
public final class PatientsFragment extends Fragment implements View.OnClickListener{
    @BindView(R.id.tvProteinGoal)
    TextView tvProteinGoal;

    @BindView(R.id.tvCarbsGoal)
    TextView tvCarbsGoal;

    @BindView(R.id.tvGainCaloriesGoal)
    TextView tvGainCaloriesGoal;

    @BindView(R.id.tvFatGoal)
    TextView tvFatGoal;

    @BindView(R.id.tvGoalWeight)
    TextView tvGoalWeight;

    @BindView(R.id.tvSleepGoal)
    TextView tvSleepGoal;

    @BindView(R.id.tvActivityLevel)
    TextView tvActivityLevel;

    @BindView(R.id.tvWeekBurnedCalories)
    TextView tvWeekBurnedCalories;

    @BindView(R.id.tvFullName)
    TextView tvFullName;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    @BindView(R.id.patientRating)
    RatingBar ratingBar;

    @BindView(R.id.tvCardioFrequency)
    TextView tvCardioFrequency;

    @BindView(R.id.tvCardioBurned)
    TextView tvCardioBurned;

    @BindView(R.id.tvStrengthFrequency)
    TextView tvStrengthFrequency;

    @BindView(R.id.tvStrengthAdvice)
    TextView tvStrengthAdvice;

    /**
     * Bound to tvOtherGoal although named edt; saveGoals reads its text back into the plan, so
     * this view, not only the plan, holds the other-goal value at save time.
     */
    @BindView(R.id.tvOtherGoal)
    TextView edtOtherGoal;

    @BindView(R.id.tvStepsGoal)
    TextView tvStepsGoal;

    @BindView(R.id.tvHeadImage)
    ImageView tvHeadImage;

    @BindView(R.id.ivMusicTherapy)
    ImageView ivMusicTherapy;



    /**
     * Dialog callbacks change this plan one field at a time, while OnEvent and onActivityCreated
     * replace the whole object; views are not tied to it, so every replacement must be followed by
     * refreshGoalViews.
     */
    public FitnessGoals goalPlan = new FitnessGoals();
    /**
     * Assigned in onCreateView; saveRating and saveGoals read its username and token for their
     * request bodies.
     */
    private LoginUser userSession;

    /**
     * Looks rows up by id on the root view because most click targets, such as the *_btn rows, are
     * not bound fields. The music therapy icon is visible only when SessionInfo.isValid is true,
     * and a GONE view receives no clicks, so its listener matters only in that case.
     */
    private void bindClickListeners(View v){
        ivMusicTherapy.setVisibility((SessionInfo.isValid ? View.VISIBLE : View.GONE));

        v.findViewById(R.id.tvHeadImage).setOnClickListener(this);
        v.findViewById(R.id.protein_goal_btn).setOnClickListener(this);
        v.findViewById(R.id.carbs_goal_btn).setOnClickListener(this);

        v.findViewById(R.id.fat_goal_btn).setOnClickListener(this);
        v.findViewById(R.id.gaingoal_calories_btn).setOnClickListener(this);
        v.findViewById(R.id.goal_weight_btn).setOnClickListener(this);
        v.findViewById(R.id.activity_level_btn).setOnClickListener(this);

        v.findViewById(R.id.week_burned_calories_btn).setOnClickListener(this);
        v.findViewById(R.id.sleep_goal_btn).setOnClickListener(this);

        v.findViewById(R.id.steps_goal_btn).setOnClickListener(this);
        v.findViewById(R.id.physical_btn).setOnClickListener(this);
        v.findViewById(R.id.lyChangePriority).setOnClickListener(this);
        v.findViewById(R.id.strength_fre_btn).setOnClickListener(this);

        v.findViewById(R.id.cardio_fre_btn).setOnClickListener(this);
        v.findViewById(R.id.cardio_burn_btn).setOnClickListener(this);
        v.findViewById(R.id.strength_advice_btn).setOnClickListener(this);
        v.findViewById(R.id.other_goal_btn).setOnClickListener(this);
        v.findViewById(R.id.ivMusicTherapy).setOnClickListener(this);
    }

    /**
     * Fills the header from static SessionInfo values: first and last name joined by one space,
     * and the account id in parentheses, e.g. 42 becomes "(42)".
     */
    private void showPatientInfo(){
        tvFullName.setText(SessionInfo.firstName + " " + SessionInfo.lastName);
        tvUserName.setText("(" + SessionInfo.accountId + ")");
        ratingBar.setRating((float) SessionInfo.weight);
        Logger.log(">>>ImageUrl=" + SessionInfo.token);
        // Glide is called only for a non-null value; the placeholder drawable stays in the
        // ImageView until the bitmap arrives.
        if(SessionInfo.token != null){
            com.bumptech.glide.BitmapTypeRequest<String> builder = com.bumptech.glide.Glide.with(getActivity())
                        .load(SessionInfo.token).asBitmap();
            builder.placeholder(R.drawable.patient_head);
            builder.into(tvHeadImage);
        }
    }

    /**
     * The list shows activityLevelOptions but the chosen index is looked up in
     * activityLevelLabels, so the two arrays must match entry for entry and be the same length.
     */
    private void showActivityLevelPicker(){
        SelectDialog dialog = new SelectDialog(getActivity(), new SelectDialog.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                tvActivityLevel.setText(FitnessGoals.activityLevelLabels[index]);
                goalPlan.setActivityLevel(FitnessGoals.activityLevelLabels[index]);
            }
        });
        dialog.setItems(FitnessGoals.activityLevelOptions);
        dialog.show();
    }

    /**
     * Like the other number dialogs except sleep, the entered string goes into the view and the
     * plan unchanged, with no parsing or range check.
     */
    private void showBurnedCaloriesDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                tvWeekBurnedCalories.setText(input);
                goalPlan.setBurnedCaloriesPerWeek(input);
            }
        });
        dialog.setUnitText("Calories");
        dialog.setFoodDesc("Calories Burned");
        dialog.show();
    }

    private void showCarbsGoalDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                tvCarbsGoal.setText(input);
                goalPlan.setCarbsGoal(input);
            }
        });
        dialog.setFoodDesc("Carbohydrate Goal");
        dialog.setUnitText("g");
        dialog.show();
    }

    private void showCardioBurnedDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                tvCardioBurned.setText(input);
                goalPlan.setCardioBurnCalories(input);
            }
        });
        dialog.setFoodDesc("Calories Burned");
        dialog.setUnitText("Calories");
        dialog.show();
    }

    /**
     * The same timesPerWeekOptions entry is shown and stored, so the plan keeps the exact text the
     * user picked.
     */
    private void showCardioFrequencyPicker(){
        SelectDialog dialog = new SelectDialog(getActivity(), new SelectDialog.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                tvCardioFrequency.setText(FitnessGoals.timesPerWeekOptions[index]);
                goalPlan.setCardioTimes(FitnessGoals.timesPerWeekOptions[index]);
            }
        });
        dialog.setItems(FitnessGoals.timesPerWeekOptions);
        dialog.show();
    }

    private void showFatGoalDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                tvFatGoal.setText(input);
                goalPlan.setFatGoal(input);
            }
        });
        dialog.setFoodDesc("Fat Goal");
        dialog.setUnitText("g");
        dialog.show();
    }

    private void showGainCaloriesDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                tvGainCaloriesGoal.setText(input);
                goalPlan.setNetGainCaloriesGoal(input);
            }
        });
        dialog.setFoodDesc("Gain Calories Goal");
        dialog.setUnitText("Calories");
        dialog.show();
    }

    private void showGoalWeightDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                tvGoalWeight.setText(input);
                goalPlan.setGoalWeight(input);
            }
        });
        dialog.setFoodDesc("Goal Weight");
        dialog.setUnitText("lbs.");
        dialog.show();
    }
   
    private void showOtherGoalDialog(){
        TextInputDialog dialog = new TextInputDialog(getActivity(), new TextInputDialog.InputListener() {
            @Override
            public void onInputEntered(String input) {
                edtOtherGoal.setText(input);
                goalPlan.setOtherGoal(input);
            }
        });
        dialog.setInputTitle("Set Other Goal");
        dialog.show();
    }
    
    private void showProteinGoalDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                tvProteinGoal.setText(input);
                goalPlan.setProteinGoal(input);
            }
        });
        dialog.setFoodDesc("Protein Goal");
        dialog.setUnitText(" g");
        dialog.show();
    }

    private void showSleepGoalDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                // Input from 0 to 24 is accepted. Outside that range, a toast is
                // shown and neither the view nor the plan changes. For example, 25 is rejected and
                // 8 is kept.
                float number = 0;
                // The bounds are inclusive, so 0 and 24 pass and 24.5 fails. Float.valueOf also
                // takes surrounding spaces, and only the raw input string, never the parsed
                // number, is shown and stored.
                try {
                    number = Float.valueOf(input);
                    if(number < 0 || number > 24){
                        Toast.makeText( getActivity(),
                                        "Input Error! the range of slept hours should be [0, 24]",
                                        Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch(NumberFormatException e){
                    // input that is not a number is rejected like an out-of-range value
                    Toast.makeText( getActivity(),
                                    "Input Error! the range of slept hours should be [0, 24]",
                                    Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only for numbers in range. The
                // value is stored under the per-week setter although the dialog asks for hours per
                // day.
                tvSleepGoal.setText(input);
                goalPlan.setSleepPerWeek(input);
            }
        });

        dialog.setUnitText("Hours");
        dialog.setFoodDesc("Sleep Per Day");
        dialog.show();
    }

    private void showStepsGoalDialog(){
        NumberInputDialog dialog = new NumberInputDialog(getActivity(), new NumberInputDialog.InputListener() {
            @Override
            public void onInput(String input) {
                tvStepsGoal.setText(input);
                goalPlan.setSteps(input);
            }
        });
        dialog.setFoodDesc("Steps Goal");
        dialog.setUnitText("steps");
        dialog.show();
    }

    /**
     * Shares timesPerWeekOptions with the cardio picker, so both frequencies come from the same
     * set of choices.
     */
    private void showStrengthFrequencyPicker(){
        SelectDialog dialog = new SelectDialog(getActivity(), new SelectDialog.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                tvStrengthFrequency.setText(FitnessGoals.timesPerWeekOptions[index]);
                goalPlan.setStrengthTimes(FitnessGoals.timesPerWeekOptions[index]);
            }
        });
        dialog.setItems(FitnessGoals.timesPerWeekOptions);
        dialog.show();
    }

    private void showStrengthAdviceDialog(){
        TextInputDialog dialog = new TextInputDialog(getActivity(), new TextInputDialog.InputListener() {
            @Override
            public void onInputEntered(String input) {
                tvStrengthAdvice.setText(input);
                goalPlan.setStrengthAdvice(input);
            }
        });
        dialog.setInputTitle("Strength Exercise");
        dialog.show();
    }

    /**
     * Posts the new priority rating for the current subject, using the session's username and
     * token. If building the body fails, the method returns before any request is sent.
     */
    private void saveRating(final int rating){
        JSONObject data = new JSONObject();
        try {
            data.put("username", userSession.username);
            data.put("subject", SessionInfo.accountId);
            data.put("token", userSession.token);
            data.put("rating", rating);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        VolleyRequest request = VolleyRequest.create(getActivity());
        request.setUrl("https://203.0.113.10/MOCHA/userlist.php");
        request.setJsonBody(data);
        request.setMethod(VolleyRequest.HttpMethod.POST);
        // The rating bar is moved only after a status of 200, so a refused or failed save leaves
        // the old rating showing. Any other status shows the server's message, and a response
        // without a status field is printed with no toast.
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object state) {
                try {
                    if(response.getInt("status") == 200){
                        Toast.makeText(getActivity(), "Changes saved.", Toast.LENGTH_SHORT).show();
                        ratingBar.setRating(rating);
                    } else {
                        String msg = response.getString("message");
                        Toast.makeText(getActivity(), "Error: " + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }
            
    /**
     * Copies every plan getter into its view. The sleep view reads getSleepPerWeek, the same field
     * the sleep dialog writes.
     */
    public void refreshGoalViews(){
        tvProteinGoal.setText(goalPlan.getProteinGoal());
        tvCarbsGoal.setText(goalPlan.getCarbsGoal());
        tvFatGoal.setText(goalPlan.getFatGoal());
        tvGainCaloriesGoal.setText(goalPlan.getNetGainCaloriesGoal());
        tvGoalWeight.setText(goalPlan.getGoalWeight());
        tvActivityLevel.setText(goalPlan.getActivityLevel());
        tvWeekBurnedCalories.setText(goalPlan.getBurnedCaloriesPerWeek());
        tvSleepGoal.setText(goalPlan.getSleepPerWeek());
        tvCardioFrequency.setText(goalPlan.getCardioTimes());
        tvCardioBurned.setText(goalPlan.getCardioBurnCalories());
        tvStrengthFrequency.setText(goalPlan.getStrengthTimes());
        tvStrengthAdvice.setText(goalPlan.getStrengthAdvice());
        tvStepsGoal.setText(goalPlan.getSteps());
        String otherGoal = goalPlan.getOtherGoal();
        // A null or empty other goal leaves the view's current text in place instead of clearing
        // it. For example, text already shown survives a plan whose other goal is "", and
        // saveGoals will then copy that text back into the plan.
        if(otherGoal!=null && !otherGoal.isEmpty())
            edtOtherGoal.setText(otherGoal);
    }

    /**
     * Because the subscription is sticky, register in onCreateView delivers the last posted
     * FitnessGoals at once, so a newly created view shows the last saved plan. The received object
     * becomes goalPlan itself, shared with whoever posted it.
     */
    @Subscribe(sticky=true)
    public void OnEvent(FitnessGoals data){
        goalPlan = data;
        refreshGoalViews();
    }

    /**
     * Copies the other-goal view text into the plan first, so whatever that view shows is what is
     * sent.
     */
    void saveGoals(){
        goalPlan.setOtherGoal(edtOtherGoal.getText().toString());
        VolleyRequest request = VolleyRequest.create(getActivity());
        request.setUrl(ApiUrls.getPlanSettingEndpointUrl());
        request.setMethod(VolleyRequest.HttpMethod.POST);
        request.setJsonBody(goalPlan.toJson(
                    userSession.username,
                    SessionInfo.accountId,
                    userSession.token
                ));
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object state) {
                try {
                    // On success the plan is re-posted as sticky, and this fragment, being
                    // registered, receives it in OnEvent and redraws. Any other status is only
                    // logged, so the user sees no message.
                    if(response.getInt("status") == 200) {
                        Toast.makeText(getActivity(), "Changes saved...", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().postSticky(goalPlan);
                    } else
                        Logger.log(">>>" + response.toString());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    /**
     * Returns early on a first start; otherwise reads the "settings" key written by
     * onSaveInstanceState. This runs after onCreateView, so the restored plan replaces any sticky
     * plan delivered during register.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState == null) return;

        String stateData = savedInstanceState.getString("settings");
        Logger.log(">>>>Setting data restored>>>>" + stateData);
        goalPlan = JsonUtil.fromJson(stateData, FitnessGoals.class);
        refreshGoalViews();
    }

    /**
     * An id with no case here, such as tvHeadImage, does nothing.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.protein_goal_btn:
                showProteinGoalDialog();
                break;
            case R.id.carbs_goal_btn:
                showCarbsGoalDialog();
                break;
            case R.id.fat_goal_btn:
                showFatGoalDialog();
                break;
            case R.id.gaingoal_calories_btn:
                showGainCaloriesDialog();
                break;
            case R.id.goal_weight_btn:
                showGoalWeightDialog();
                break;
            case R.id.activity_level_btn:
                showActivityLevelPicker();
                break;
            case R.id.week_burned_calories_btn:
                showBurnedCaloriesDialog();
                break;
            case R.id.sleep_goal_btn:
                showSleepGoalDialog();
                break;
            case R.id.steps_goal_btn:
                showStepsGoalDialog();
                break;
            case R.id.strength_fre_btn:
                showStrengthFrequencyPicker();
                break;
            case R.id.cardio_fre_btn:
                showCardioFrequencyPicker();
                break;
            case R.id.cardio_burn_btn:
                showCardioBurnedDialog();
                break;
            case R.id.strength_advice_btn:
                showStrengthAdviceDialog();
                break;
            case R.id.other_goal_btn:
                showOtherGoalDialog();
                break;

            case R.id.lyChangePriority:
                // The dialog opens at the bar's current rating. Its choice goes to saveRating,
                // which moves the bar only once the server accepts it.
                PriorityRatingDialog ratingDialog = new PriorityRatingDialog(getActivity(), new PriorityRatingDialog.PriorityListener() {
                    @Override
                    public void onRatingSelected(int rating) {
                        saveRating(rating);
                    }
                });
                ratingDialog.setRating(ratingBar.getRating());
                ratingDialog.show();
                break;
            case R.id.ivMusicTherapy:
                startActivity(new Intent(getActivity(), MusicTherapyReportListActivity.class));
                break;
            case R.id.physical_btn:
                startActivity(new Intent(getActivity(), com.project.mocha_patient.physical.PhysicalIndexActivity.class));
                break;
        }
    }

    /**
     * Called only because onCreateView calls setHasOptionsMenu(true); it adds the save item that
     * onOptionsItemSelected handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.save_btn, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The order below matters: the views are bound before anything writes to them, and
        // userSession is read before any save can run.
        View view = inflater.inflate(R.layout.goal_setting_activity, container, false);
        ButterKnife.bind(this, view);


        // Reads the session from the Application, so the same login is shared across screens.
        userSession = LoginUser.fromApplication(getActivity().getApplication());

        bindClickListeners(view);

        showPatientInfo();

        setHasOptionsMenu(true);

        // Registration stays last because sticky delivery calls OnEvent, and through it
        // refreshGoalViews, straight away, which needs the bound views.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so a view recreated from the back stack
        // registers again cleanly.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The save item is consumed here by returning true; all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
          case R.id.save_btn:
            saveGoals();
            return true;
          default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the whole plan as a JSON string under "settings", the key onActivityCreated reads it
     * back from.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("settings", JsonUtil.toJson(goalPlan));
    }
}
