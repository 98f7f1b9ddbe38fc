/*
 * Shows one food's nutrition values, lets the user set the number of servings and the dining time,
 * and returns the entry to the caller. onCreate reads the food, the mode and an optional picture
 * URL from the intent, then populateViews fills every field. The amount and time rows update the
 * shown values as the user edits them. saveFood sends the entry together with the time text as the
 * activity result and records the food as recent. The physician app gets a read-only view with no
 * amount editing and no save menu.
 */
package com.project.mocha_patient.fooddiary;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.NumberInputDialog;
import com.project.mocha_patient.common.TimePickerHelper;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.model.NutritionFacts;
import com.project.mocha_patient.model.RecentFood;
import com.project.mocha_patient.network.ImageDownloadTask;
import com.project.mocha_patient.session.LoginUser;

import java.util.Calendar;

/**
 * Shows the nutrition facts of a food. With UpdateFood=true the given
 * dining time is shown, otherwise the food is added at the current time.
 */
public final class FoodNutritionFactsPage extends MyActionBarActivity implements View.OnClickListener {
    @BindView(R.id.food_pic_img)
    ImageView mFoodImg;
    @BindView(R.id.descrtion_tv)
    TextView tvDescription;
    @BindView(R.id.calories_tv)
    TextView tvCalories;
    @BindView(R.id.totalfat_tv)
    TextView tvTotalFat;
    @BindView(R.id.saturated_tv)
    TextView tvSaturated;
    @BindView(R.id.polyunsaturated_tv)
    TextView tvPolyunsaturated;
    @BindView(R.id.monounstaturated_tv)
    TextView tvMonounstaturated;
    @BindView(R.id.cholesterol_tv)
    TextView tvCholesterol;
    @BindView(R.id.total_carbs_tv)
    TextView tvTotalCarbs;
    @BindView(R.id.dietary_fiber_tv)
    TextView tvDietaryFiber;
    @BindView(R.id.sugars_tv)
    TextView tvSugars;
    @BindView(R.id.potassium_tv)
    TextView tvPotassium;
    @BindView(R.id.sodium_tv)
    TextView tvSodium;
    @BindView(R.id.iron_tv)
    TextView tvIron;
    @BindView(R.id.vitamin_a_tv)
    TextView tvVitaminA;
    @BindView(R.id.vitamin_c_tv)
    TextView tvVitaminC;
    @BindView(R.id.protein_tv)
    TextView tvProtein;
    @BindView(R.id.calcium_tv)
    TextView tvCalcium;
    @BindView(R.id.number_of_serving_tv)
    TextView tvNumberOfServ;
    @BindView(R.id.serving_size_tv)
    TextView tvServingSize;
    @BindView(R.id.n_serving_unit)
    TextView tvServingUnit;
    @BindView(R.id.loading_tv)
    TextView tvLoading;
    @BindView(R.id.tvTotalIntakeCalories)
    TextView tvTotalIntakeCalories;
    @BindView(R.id.tvTime)
    TextView tvTime;

    /**
     * Set from the "UpdateFood" extra. When true the screen shows an existing entry with its
     * stored time, and when false it adds a new food at the current time.
     */
    private boolean updateMode = false;
    /**
     * The entry that the amount dialog edits and saveFood returns.
     */
    private FoodDiaryEntry foodInfo;
    private String foodPicUrl = "";

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.food_nutrition_facts_activity);
        ButterKnife.bind(this);
        final Intent in = this.getIntent();
        NutritionFacts facts;
        // "RealGain" is read second, so it replaces an entry built from "NutritionFacts" when both
        // extras are present.
        if ((facts = in.getParcelableExtra("NutritionFacts")) != null) {
            foodInfo = new FoodDiaryEntry(facts);
        }
        if (in.getParcelableExtra("RealGain") != null) {
            foodInfo = in.getParcelableExtra("RealGain");
        }
        updateMode = in.getBooleanExtra("UpdateFood", false);

        foodPicUrl = in.getStringExtra("foodPicUrl");
        // The loading bar is shown only when there is a picture to fetch. The download task writes
        // into mFoodImg and tvLoading.
        if (foodPicUrl != null && !foodPicUrl.isEmpty()) {
            Logger.log("Load food image===>" + foodPicUrl);
            findViewById(R.id.loading_title_bar).setVisibility(View.VISIBLE);
            new ImageDownloadTask(this, mFoodImg, tvLoading).executeOnExecutor(
                    ImageDownloadTask.executor, foodPicUrl);
        }
        // Only add mode makes the time row clickable, so an existing entry keeps the dining time
        // it was given.
        if (updateMode) {
            setTitle("Nutrition Facts");
        } else {
            setTitle("Add A Food");
            findViewById(R.id.lyChangeTime).setOnClickListener(this);
        }
        if (!LoginKeeper.isPhysicianApp()) {
            findViewById(R.id.lyChangeAmount).setOnClickListener(this);
        }
        populateViews(foodInfo);
    }

    /**
     * Writes the chosen time as zero-padded 24-hour text, for example 7 and 5 become "07:05".
     * saveFood later returns this text as "DiningTime".
     */
    private void showTimePicker() {
        new TimePickerHelper(this, "Set Dining Time: ",
                new TimePickerHelper.TimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute) {
                        String t = String.format("%02d:%02d", hour, minute);
                        tvTime.setText(t);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyChangeTime:
                showTimePicker();
                break;
            case R.id.lyChangeAmount:
                // The entered text becomes the entry's serving count and must parse as a float.
                // The total is servings times calories per serving, so "1.5" with 200 calories
                // shows 300.00.
                NumberInputDialog dialog = new NumberInputDialog(this, new NumberInputDialog.InputListener() {
                    @Override
                    public void onInput(String text) {
                        foodInfo.setEntryType(text);
                        tvNumberOfServ.setText(text);
                        // Update total calories
                        float total = Float.valueOf(text) * Float.valueOf(foodInfo.getTotalCalories());
                        tvTotalIntakeCalories.setText(String.format("%.2f", total));
                    }
                });
                dialog.setFoodDesc(foodInfo.getDescription());
                dialog.setUnitText("X " + foodInfo.getTotalCalories() + " calories");
                dialog.show();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the save menu hidden, so the physician app cannot return an edited
        // entry.
        if (LoginKeeper.isPhysicianApp()) {
            // No editing mode for physician app
            return false;
        } else {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.food_save, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Save returns true because saveFood has already set the result and finished. Any other
        // item, including home, goes to the superclass.
        switch (item.getItemId()) {
            case R.id.food_save_btn: {
                this.saveFood();
                // send nutrition facts back
                break;
            }

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * The recent-food record is written under the logged-in user before finish, and the caller
     * receives the entry together with the time text exactly as shown.
     */
    private void saveFood() {

        Intent data = new Intent();

        data.putExtra("RealGain", this.foodInfo);
        data.putExtra("DiningTime", tvTime.getText().toString());
        LoginUser loginUser = LoginUser.fromApplication(this.getApplication());
        // Save to recent food
        RecentFood.saveRecentFood(this, foodInfo, loginUser.username,
                getContentResolver());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only called with foodInfo, so gain and foodInfo are the same object here.
     */
    private void populateViews(FoodDiaryEntry gain) {
        tvDescription.setText(gain.getDescription());
        tvCalories.setText(AppUtils.formatTwoDecimals(gain.getTotalCalories()));
        tvTotalFat.setText(AppUtils.formatTwoDecimals(gain.getTotalFat()));
        tvSaturated.setText(AppUtils.formatTwoDecimals(gain.getSaturatedFat()));
        tvPolyunsaturated.setText(AppUtils.formatTwoDecimals(gain
                .getPolyunsaturatedFat()));
        tvMonounstaturated.setText(AppUtils.formatTwoDecimals(gain
                .getMonounsaturatedFat()));
        tvCholesterol.setText(AppUtils.formatTwoDecimals(gain.getCholesterol()));
        tvTotalCarbs.setText(AppUtils.formatTwoDecimals(gain.getTotalCarbs()));
        tvDietaryFiber.setText(AppUtils.formatTwoDecimals(gain.getDietaryFiber()));
        tvSugars.setText(AppUtils.formatTwoDecimals(gain.getSugars()));
        tvPotassium.setText(AppUtils.formatTwoDecimals(gain.getPotassium()));
        tvSodium.setText(AppUtils.formatTwoDecimals(gain.getSodium()));

        tvProtein.setText(AppUtils.formatTwoDecimals(gain.getProtein()));

        // These four values get a percent sign, while the others show as plain two-decimal
        // numbers.
        tvIron.setText(AppUtils.formatTwoDecimals(gain.getIron()) + "%");
        tvVitaminA.setText(AppUtils.formatTwoDecimals(gain.getVitaminA()) + "%");
        tvVitaminC.setText(AppUtils.formatTwoDecimals(gain.getVitaminC()) + "%");
        tvCalcium.setText(AppUtils.formatTwoDecimals(gain.getCalcium()) + "%");

        tvNumberOfServ.setText(gain.getEntryType());
        tvServingSize.setText(gain.getServingSize() + " " + gain.getServingUnit());
        // For example, a serving size of 1 with unit cup shows "Amount per 1 cup".
        tvServingUnit.setText("Amount per " + gain.getServingSize() + " " + gain.getServingUnit());

        // Uses the same servings-times-calories rule as the amount dialog, so the total matches
        // before and after an edit.
        float total = Float.valueOf(gain.getEntryType()) * Float.valueOf(foodInfo.getTotalCalories());
        tvTotalIntakeCalories.setText(String.format("%.2f", total));

        // Update mode shows the "DiningTime" extra as given, and add mode starts from the current
        // time.
        if (updateMode) {
            String timeStr = getIntent().getStringExtra("DiningTime");
            tvTime.setText(timeStr);
        } else {
            tvTime.setText(DateUtils.formatTime(Calendar.getInstance()));
        }
    }
}
