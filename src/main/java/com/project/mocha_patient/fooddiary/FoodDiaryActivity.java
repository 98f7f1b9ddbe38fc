/*
 * Keeps one adapter per meal, indexed like FOOD_TYPES and the four view-id arrays, and fills them
 * from a GET for the chosen day. Each load clears them first, and a load counter drops stale
 * replies. Changes come back through onActivityResult or the delete dialog: they update an adapter
 * in place, redraw the totals, then post the whole day in one request. Saving is refused until the
 * day has loaded, so a day that is still loading or failed to load is never posted with empty
 * lists. The signed-in user is the subject except in the physician app.
 */
package com.project.mocha_patient.fooddiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateNavigationBarFragment;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.progress.BreakDownDietActivity;
import com.project.mocha_patient.progress.CaloriesGainStatisticsActivity;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day of the food diary, split into breakfast, lunch, dinner and snacks. The day comes from the
 * "dateOffset" extra (days from today) and the date bar. The patient adds a food to a meal through
 * FoodListGalleryActivity, changes its servings on the nutrition facts page (tap) or deletes it
 * (long press); after each change the whole day is posted back to the server. In the physician
 * app the diary of SessionInfo.accountId is shown read-only. The nutrition button opens the diet
 * breakdown with the "CarbsGoal", "ProteinGoal" and "FatGoal" extras this screen was given, the
 * calories button the chart of calories gained per day.
 */
public final class FoodDiaryActivity extends MyActionBarActivity implements View.OnClickListener {

    /** The foodType of each meal, in meal order. */
    public static final String[] FOOD_TYPES = {"FOOD_TYPE_BREAKFAST", "FOOD_TYPE_LUNCH",
            "FOOD_TYPE_DINNER", "FOOD_TYPE_SNACKS"};

    /**
     * All four view-id arrays follow FOOD_TYPES order, so index 0 is breakfast and 3 is snacks in
     * every array and in adapters.
     */
    private static final int[] ADD_BUTTONS = {R.id.addBtnBreakfast, R.id.addBtnLunch,
            R.id.addBtnDinner, R.id.addBtnSnacks};
    private static final int[] LIST_VIEWS = {R.id.breakfast_listview, R.id.lunch_listview,
            R.id.dinner_listview, R.id.snacks_listview};
    private static final int[] CALORIE_VIEWS = {R.id.tvBreakfastCalories, R.id.tvLunchCalories,
            R.id.tvDinnerCalories, R.id.tvSnacksCalories};
    private static final int[] NO_RECORD_VIEWS = {R.id.tvBreakfastNoRecord, R.id.tvLunchNoRecord,
            R.id.tvDinnerNoRecord, R.id.tvSnacksNoRecord};

    /** Request code of an added food is REQUEST_ADD + meal, of an updated one REQUEST_UPDATE + meal. */
    private static final int REQUEST_ADD = 300;
    /**
     * Ten apart so the meal codes of the two kinds never overlap: lunch adds use 301 and lunch
     * updates 311.
     */
    private static final int REQUEST_UPDATE = 310;

    private final DiningFoodAdapter[] adapters = new DiningFoodAdapter[FOOD_TYPES.length];

    private LoginUser userSession;
    private TextView tvTotalCalories;
    /**
     * Days from today of the shown day, kept in step with the date bar after each move.
     */
    private int dayOffset = 0;
    private String date;
    /**
     * Position of the row opened in openFood within its meal's list; checked again in
     * onActivityResult because the lists may have been reloaded in between.
     */
    private int selectedPosition = -1;
    /**
     * False from the start of each load until a reply parses without error; saveDiary checks it.
     */
    private boolean loaded = false;
    /**
     * Each load takes the next number, and a reply is used only if no newer load has started
     * since.
     */
    private int loadCount = 0;

    private String subject() {
        // The physician app views the patient chosen in SessionInfo; otherwise the subject is the
        // signed-in user.
        if (LoginKeeper.isPhysicianApp()) {
            return SessionInfo.accountId;
        }
        return userSession.username;
    }

    private void loadDiary(String day) {
        date = day;
        loaded = false;
        // For example, moving forward two days quickly makes loads 1 and 2; if load 1's reply
        // arrives after load 2 began, 1 differs from 2 and it is ignored.
        final int thisLoad = ++loadCount;
        for (DiningFoodAdapter adapter : adapters) {
            // Lists are emptied and redrawn before the request, so the previous day's foods never
            // show under the new date while waiting.
            adapter.clearItems();
        }
        refreshViews();

        VolleyRequest request = VolleyRequest.create(this);
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setUrl(ApiUrls.getFoodDiaryByDateUrl(userSession.username, userSession.token,
                subject(), day));
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                if (thisLoad != loadCount) {
                    return;
                }
                parseDiary(response);
            }
        });
        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // A failed load leaves the lists empty and loaded false, so saving stays blocked
                // for that day.
                Toast.makeText(FoodDiaryActivity.this, "Error: " + error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        request.send();
    }

    /**
     * Reads {"totalcount": n, "itemArray": [entry, ...]}; each entry goes to the meal its foodType
     * names (an unknown type counts as snacks).
     */
    private void parseDiary(JSONObject response) {
        try {
            // The loop is bounded by totalcount, not by the array: extra array entries are
            // ignored, and a count larger than the array makes getJSONObject throw, which ends
            // parsing with loaded still false.
            int cnt = response.optInt("totalcount", 0);
            JSONArray itemArray = response.optJSONArray("itemArray");
            for (int i = 0; i < cnt && itemArray != null; i++) {
                DiningFoodItem item = fromJson(itemArray.getJSONObject(i));
                adapters[mealOf(item.getFoodType())].addFoodItem(item);
            }
            // Reached only when every entry parsed; entries added before a failure stay visible,
            // but the day cannot be saved.
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
        refreshViews();
    }

    private static int mealOf(String foodType) {
        for (int i = 0; i < FOOD_TYPES.length; i++) {
            if (FOOD_TYPES[i].equals(foodType)) {
                return i;
            }
        }
        // A null foodType also lands here, because equals with null is false.
        return FOOD_TYPES.length - 1;
    }

    private static DiningFoodItem fromJson(JSONObject json) throws Exception {
        DiningFoodItem item = new DiningFoodItem();
        // itemId, diningTime and note are optional and read as empty strings when absent; every
        // other field uses a get call that throws when the key is missing or cannot be read as the
        // needed type.
        item.setItemId(json.optString("itemId"));
        item.setDescription(json.getString("description"));
        item.setServingSize((float) json.getDouble("servingsize"));
        item.setServingUnit(json.getString("servingunit"));
        item.setTotalCalories((float) json.getDouble("calories"));
        item.setProtein((float) json.getDouble("protein"));
        item.setTotalCarbs((float) json.getDouble("carbs"));
        item.setTotalFat((float) json.getDouble("totalfat"));
        item.setSaturatedFat((float) json.getDouble("saturated"));
        item.setPolyunsaturatedFat((float) json.getDouble("polyunsaturated"));
        item.setMonounsaturatedFat((float) json.getDouble("monounsaturated"));
        item.setCholesterol((float) json.getDouble("cholesterol"));
        item.setSodium((float) json.getDouble("sodium"));
        item.setPotassium((float) json.getDouble("potassium"));
        item.setDietaryFiber((float) json.getDouble("dietary_fiber"));
        item.setSugars((float) json.getDouble("sugars"));
        item.setVitaminA((float) json.getDouble("vitamin_a"));
        item.setVitaminC((float) json.getDouble("vitamin_c"));
        item.setCalcium((float) json.getDouble("calcium"));
        item.setIron((float) json.getDouble("iron"));
        // The "servings" key holds the entry type, and toJson writes it back under the same key,
        // so the two methods mirror each other.
        item.setEntryType(json.getString("servings"));
        item.setFoodType(json.getString("foodType"));
        item.setDiningTime(json.optString("diningTime"));
        item.setNote(json.optString("note"));
        return item;
    }

    private static JSONObject toJson(DiningFoodItem item) throws Exception {
        JSONObject json = new JSONObject();
        json.put("itemId", item.getItemId());
        json.put("description", item.getDescription());
        json.put("servingsize", item.getServingSize());
        json.put("servingunit", item.getServingUnit());
        json.put("calories", item.getTotalCalories());
        json.put("protein", item.getProtein());
        json.put("carbs", item.getTotalCarbs());
        json.put("totalfat", item.getTotalFat());
        json.put("saturated", item.getSaturatedFat());
        json.put("polyunsaturated", item.getPolyunsaturatedFat());
        json.put("monounsaturated", item.getMonounsaturatedFat());
        json.put("cholesterol", item.getCholesterol());
        json.put("sodium", item.getSodium());
        json.put("potassium", item.getPotassium());
        json.put("dietary_fiber", item.getDietaryFiber());
        json.put("sugars", item.getSugars());
        json.put("vitamin_a", item.getVitaminA());
        json.put("vitamin_c", item.getVitaminC());
        json.put("calcium", item.getCalcium());
        json.put("iron", item.getIron());
        json.put("servings", item.getEntryType());
        json.put("foodType", item.getFoodType());
        json.put("diningTime", item.getDiningTime());
        // A null note is written as an empty string, matching what fromJson reads for a missing
        // note.
        json.put("note", item.getNote() == null ? "" : item.getNote());
        return json;
    }

    /**
     * Posts every entry of the shown day with action "UPDATE"; the server replaces that day's
     * entries with them.
     */
    private void saveDiary() {
        if (!loaded) {
            Toast.makeText(this, "Food diary is not loaded yet.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONArray itemArray = new JSONArray();
            // Entries go out in meal order, breakfast first, and totalcount is taken from the
            // finished array, so the two always agree.
            for (DiningFoodAdapter adapter : adapters) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    itemArray.put(toJson((DiningFoodItem) adapter.getItem(i)));
                }
            }

            JSONObject json = new JSONObject();
            json.put("username", userSession.username);
            json.put("token", userSession.token);
            json.put("subject", subject());
            json.put("action", "UPDATE");
            // date is the day of the latest loadDiary call, so a save posts to the day whose lists
            // are shown.
            json.put("date", date);
            json.put("totalcount", itemArray.length());
            json.put("itemArray", itemArray);

            VolleyRequest request = VolleyRequest.create(this);
            request.setMethod(VolleyRequest.HttpMethod.POST);
            request.setUrl(ApiUrls.getFoodDiaryEndpointUrl());
            request.setJsonBody(json);
            request.setResponseListener(new VolleyRequest.ResponseListener() {
                @Override
                public void onResponse(JSONObject response, Object tag) {
                    Toast.makeText(FoodDiaryActivity.this, "Food diary saved.", Toast.LENGTH_SHORT).show();
                }
            });
            request.setErrorListener(new VolleyRequest.ErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(FoodDiaryActivity.this, "Error: " + error.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** Redraws the lists, each meal's calories (servings × kcal) and the day's total. */
    private void refreshViews() {
        float total = 0;
        for (int meal = 0; meal < adapters.length; meal++) {
            DiningFoodAdapter adapter = adapters[meal];
            adapter.notifyDataSetChanged();
            float calories = adapter.getTotalCalories();
            total += calories;
            ((TextView) findViewById(CALORIE_VIEWS[meal])).setText(String.format("%.0f", calories));
            // The no-record label is shown only for a meal with no food.
            findViewById(NO_RECORD_VIEWS[meal]).setVisibility(
                    adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
        tvTotalCalories.setText(String.format("%.0f", total));
    }

    private void openFood(int meal, int position) {
        DiningFoodItem item = (DiningFoodItem) adapters[meal].getItem(position);
        // Only the position is kept; the meal travels in the request code, so the result can find
        // the row again.
        selectedPosition = position;

        Intent intent = new Intent(this, FoodNutritionFactsPage.class);
        intent.putExtra("UpdateFood", true);
        intent.putExtra("RealGain", item);
        intent.putExtra("DiningTime", item.getDiningTime());
        // The picture url is passed only when the cache knows a food with this description.
        FoodPictureInfo info = FoodPictureCache.findFood(item.getDescription());
        if (info != null) {
            intent.putExtra("foodPicUrl", info.imageUrl);
        }
        startActivityForResult(intent, REQUEST_UPDATE + meal);
    }

    private void confirmDelete(final int meal, final int position) {
        DiningFoodItem item = (DiningFoodItem) adapters[meal].getItem(position);
        new AlertDialog.Builder(this)
                .setTitle("Delete Food")
                .setMessage("Are you sure to delete the food?\n [ " + item.getDescription() + " ]")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // meal and position are those of the long-pressed row when the dialog
                        // opened; the row is removed, totals are redrawn, then the day is posted.
                        adapters[meal].removeItem(position);
                        refreshViews();
                        saveDiary();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without a "RealGain" entry change nothing and post
        // nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        FoodDiaryEntry entry = data.getParcelableExtra("RealGain");
        if (entry == null) {
            return;
        }
        if (requestCode >= REQUEST_ADD && requestCode < REQUEST_ADD + FOOD_TYPES.length) {
            // For example, request code 302 gives meal 2, dinner, so the new item gets
            // FOOD_TYPE_DINNER and the dining time the picker returned.
            int meal = requestCode - REQUEST_ADD;
            DiningFoodItem item = new DiningFoodItem(entry, FOOD_TYPES[meal],
                    data.getStringExtra("DiningTime"));
            item.setItemId(entry.getItemId());
            item.setBrandName(entry.getBrandName());
            adapters[meal].addFoodItem(item);
        } else if (requestCode >= REQUEST_UPDATE && requestCode < REQUEST_UPDATE + FOOD_TYPES.length) {
            int meal = requestCode - REQUEST_UPDATE;
            if (selectedPosition < 0 || selectedPosition >= adapters[meal].getCount()) {
                return;
            }
            DiningFoodItem item = (DiningFoodItem) adapters[meal].getItem(selectedPosition);
            // An update copies only the entry type, the "servings" field, from the returned entry;
            // the rest of the stored item stays as loaded.
            item.setEntryType(entry.getEntryType());
        } else {
            // Any other request code returns before the redraw and the save.
            return;
        }
        refreshViews();
        saveDiary();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nutrition_button) {
            Intent intent = new Intent(this, BreakDownDietActivity.class);
            // The three goal extras are passed on unchanged and may be null when the caller set
            // none.
            intent.putExtra("CarbsGoal", getIntent().getStringExtra("CarbsGoal"));
            intent.putExtra("ProteinGoal", getIntent().getStringExtra("ProteinGoal"));
            intent.putExtra("FatGoal", getIntent().getStringExtra("FatGoal"));
            startActivity(intent);
            return;
        }
        if (id == R.id.calories_gain_button) {
            startActivity(new Intent(this, CaloriesGainStatisticsActivity.class));
            return;
        }
        for (int meal = 0; meal < ADD_BUTTONS.length; meal++) {
            if (id == ADD_BUTTONS[meal]) {
                // The chosen meal is carried only by the request code: REQUEST_ADD plus the index
                // of the pressed button.
                startActivityForResult(new Intent(this, FoodListGalleryActivity.class), REQUEST_ADD + meal);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before loadDiary at the end of onCreate, which needs its username and token.
        userSession = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.food_diary_activity);
        setTitle("Food Diary");

        dayOffset = getIntent().getIntExtra("dateOffset", 0);
        tvTotalCalories = (TextView) findViewById(R.id.tvTotalCalories);
        findViewById(R.id.nutrition_button).setOnClickListener(this);
        findViewById(R.id.calories_gain_button).setOnClickListener(this);

        // In the physician app the add buttons are hidden and no long-press delete is set, but a
        // tap still opens the nutrition facts page.
        boolean readOnly = LoginKeeper.isPhysicianApp();
        for (int meal = 0; meal < FOOD_TYPES.length; meal++) {
            // Copied into a final local so each listener keeps its own meal index.
            final int m = meal;
            adapters[meal] = new DiningFoodAdapter(this);
            ListView listView = (ListView) findViewById(LIST_VIEWS[meal]);
            listView.setAdapter(adapters[meal]);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openFood(m, position);
                }
            });

            View addButton = findViewById(ADD_BUTTONS[meal]);
            if (readOnly) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setOnClickListener(this);
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        confirmDelete(m, position);
                        return true;
                    }
                });
            }
        }

        final DateNavigationBarFragment dateNavBar = (DateNavigationBarFragment)
                getSupportFragmentManager().findFragmentById(R.id.date_navigation_bar);
        dateNavBar.setOffset(dayOffset);
        dateNavBar.setNavigationListener(new DateNavigationBarFragment.NavigationListener() {
            @Override
            public void onNext(String day) {
                // Each navigation callback copies the bar's new offset before loading the day it
                // reports, so dayOffset follows the bar.
                dayOffset = dateNavBar.getOffset();
                loadDiary(day);
            }

            @Override
            public void onPrevious(String day) {
                dayOffset = dateNavBar.getOffset();
                loadDiary(day);
            }

            @Override
            public void onDatePicked(String day) {
                dayOffset = dateNavBar.getOffset();
                loadDiary(day);
            }
        });

        // The first load uses the offset from the intent, which was also given to the date bar
        // above, so the bar and the lists start on the same day.
        loadDiary(AppUtils.dateStringAfterDays(dayOffset));
    }
}
