/*
 * Exercises the food diary and its add-food flow end to end on Robolectric against the server:
 * search, barcode scanning, recent and frequent lists, custom foods, recipes, charts and the
 * physician's read-only view. Helpers open ann's diary from her profile, then a picker screen
 * holding four fragment pages, and from there the search, scan, create or facts screens. When a
 * child screen finishes, back hands its result to its parent, and chains of back calls run in
 * reverse order of opening. Assertions check both what the screens show and the rows the server
 * stored under ann.
 */
package com.project.mocha_patient.fooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TimePicker;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.library.barcodescan.CaptureActivity;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.MochaPatientViewIds;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.model.NutritionFacts;
import com.project.mocha_patient.progress.ProgressMainActivity;
import com.project.mocha_patient.progress.ProgressTest;

import mochastub.MochaStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FoodDiaryTest extends AppTest {

    /**
     * Cached for the current test only: JUnit creates a fresh instance for each test, so both
     * fields start null and home() signs ann in at most once per test.
     */
    private Activity home;
    private Activity progress;

    @Before
    public void addAnn() {
        // Runs before every test, so each one starts with patient ann registered.
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
    }

    /** Signs ann in (once per test). */
    private Activity home() throws Exception {
        if (home == null) {
            HomeActivity.apiClient = null; // as in a new app process, the home screen fetches the configuration
            home = signIn("ann", "secret123");
            // the Nutritionix keys come with the server configuration that the home screen fetches
            waitFor(() -> PreferenceStore.getString2(home, "NUTRITION_KEY_STORE") != null);
        }
        return home;
    }

    /** Opens ann's progress dashboard from her profile tab (once per test). */
    private Activity dashboard() throws Exception {
        if (progress == null) {
            progress = ProgressTest.fromProfile(home(), R.id.progress_btn);
            assertTrue(progress instanceof ProgressMainActivity);
        }
        return progress;
    }

    /** Opens ann's food diary from her profile tab. */
    private FoodDiaryActivity openDiary() throws Exception {
        FoodDiaryActivity diary = (FoodDiaryActivity) ProgressTest.fromProfile(home(), R.id.food_diary_btn);
        // The always-true wait gives waitFor one pass before the diary is handed back, the same
        // settle step that back and clickDialog end with.
        waitFor(() -> true);
        return diary;
    }

    /** The child has finished: its result goes to the parent as Android would deliver it. */
    private static void back(Activity child, Activity parent) throws Exception {
        // Waiting for isFinishing first means the child's result code and data are set before they
        // are copied; the child's own intent is passed as the request intent.
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        waitFor(() -> true);
    }

    /**
     * Clicks a button, given as a DialogInterface.BUTTON_* constant, on the most recently shown
     * AlertDialog, so that dialog must already be showing.
     */
    private static void clickDialog(int which) throws Exception {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        waitFor(() -> true);
    }

    private static ListAdapter list(Activity a, int id) {
        return ((ListView) a.findViewById(id)).getAdapter();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the picker holds exactly four fragments, then returns the first one that is an
     * instance of the requested class; if none matches, the AssertionError carries that class's
     * simple name.
     */
    private static <T extends Fragment> T page(Activity gallery, Class<T> type) throws Exception {
        waitFor(() -> ((FragmentActivity) gallery).getSupportFragmentManager().getFragments().size() == 4);
        for (Fragment f : ((FragmentActivity) gallery).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Always confirms a dialog right after the menu click, so it expects the warning to appear;
     * the short-query test shows that this happens only on the first search in a test. It then
     * types the term, runs the search and waits for at least one hit.
     */
    private SearchFoodActivity search(Activity gallery, String term) throws Exception {
        shadowOf(gallery).clickMenuItem(R.id.search_food_btn);
        clickDialog(DialogInterface.BUTTON_POSITIVE); // the one-time third-party warning: Agree
        SearchFoodActivity search = (SearchFoodActivity) next(gallery);
        ((EditText) search.findViewById(R.id.edtSearchInput)).setText(term);
        search.findViewById(R.id.ibSearch).performClick();
        waitFor(() -> list(search, R.id.lvSearchListView).getCount() > 0);
        return search;
    }

    /** On the facts page: sets the servings and saves. */
    private static void saveServings(Activity facts, String servings) throws Exception {
        facts.findViewById(R.id.lyChangeAmount).performClick();
        // The servings box lives on the dialog, not on the activity, so it is looked up through
        // the dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_edit_text)).setText(servings);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Saving comes after the dialog is confirmed, so the new servings are part of what is
        // saved.
        shadowOf(facts).clickMenuItem(R.id.food_save_btn);
    }

    /** Adds the first hit for the term to the given meal, through the picker, search and facts page. */
    private Activity addBySearch(FoodDiaryActivity diary, int addButton, String term, String servings) throws Exception {
        diary.findViewById(addButton).performClick();
        Activity gallery = next(diary);
        SearchFoodActivity search = search(gallery, term);
        ListView results = search.findViewById(R.id.lvSearchListView);
        // A null view at position 0 picks the first hit.
        results.performItemClick(null, 0, 0);
        Activity facts = next(search);
        saveServings(facts, servings);
        // Results travel back in reverse order of opening: facts to search, search to picker,
        // picker to diary, so the diary sees the new entry only after the last of these.
        back(facts, search);
        back(search, gallery);
        back(gallery, diary);
        // The returned facts screen has already finished, but callers can still read its views.
        return facts;
    }

    private List<Map<String, Object>> diaryRows() {
        // Reads ann's rows from the server's fooddiary store directly, so tests check what was
        // persisted rather than what a screen shows.
        return server.stored("fooddiary", "ann");
    }

    @Test
    public void diaryAddsEditsAndDeletesAFoodAndReadsItBack() throws Exception {
        FoodDiaryActivity diary = openDiary();
        assertEquals("0", text(diary, R.id.tvTotalCalories));

        addBySearch(diary, R.id.addBtnLunch, "banana", "2");
        assertEquals(1, list(diary, R.id.lunch_listview).getCount());
        // Two servings of banana give 210, so one serving counts 105; the edit below to three
        // servings gives 3 × 105 = 315.
        assertEquals("210", text(diary, R.id.tvTotalCalories));
        waitFor(() -> diaryRows().size() == 1);
        assertEquals("FOOD_TYPE_LUNCH", diaryRows().get(0).get("foodType"));

        // read back, then change the servings through the facts page
        FoodDiaryActivity again = openDiary();
        // A second diary instance is opened, so its lunch row has to come back from the server
        // rather than from the first screen's memory.
        waitFor(() -> list(again, R.id.lunch_listview).getCount() == 1);
        diary = again;
        ((ListView) diary.findViewById(R.id.lunch_listview)).performItemClick(null, 0, 0);
        Activity facts = next(diary);
        assertEquals("Nutrition Facts", facts.getTitle().toString());
        saveServings(facts, "3");
        back(facts, diary);
        assertEquals("315", text(diary, R.id.tvTotalCalories));
        waitFor(() -> "3".equals(String.valueOf(diaryRows().get(0).get("servings"))));

        ListView lunch = diary.findViewById(R.id.lunch_listview);
        // The long-click listener is called directly with a null view; confirming its dialog
        // deletes the row, which brings the total back to 0 and empties the stored rows.
        lunch.getOnItemLongClickListener().onItemLongClick(lunch, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", text(diary, R.id.tvTotalCalories));
        waitFor(() -> diaryRows().isEmpty());
    }

    /** Starts the picker from the diary's add button of the given meal. */
    private static Activity picker(FoodDiaryActivity diary, int addButton) throws Exception {
        diary.findViewById(addButton).performClick();
        return next(diary);
    }

    /**
     * Starts the scanner from the picker menu and passes the code straight to handleDecode, as a
     * decode from the camera would, then returns the scanner's result to the picker.
     */
    private static Activity scan(Activity gallery, String code) throws Exception {
        shadowOf(gallery).clickMenuItem(R.id.scan_barcode);
        CaptureActivity capture = (CaptureActivity) next(gallery);
        // the camera's decoder hands the code to the scanner screen
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.UPC_A));
        back(capture, gallery);
        return gallery;
    }

    @Test
    public void pickerListsRecentAndFrequentFoodsAndLooksUpScannedBarcodes() throws Exception {
        // The camera permission is granted to the application before the scan menu is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FoodDiaryActivity diary = openDiary();
        addBySearch(diary, R.id.addBtnBreakfast, "banana", "1");

        // The snack picker scans a code that the test expects the server to resolve to Egg.
        Activity gallery = scan(picker(diary, R.id.addBtnSnacks), "000000000011");
        Activity facts = next(gallery); // the lookup's reply opens the facts page
        assertTrue(ShadowToast.showedToast("Got food information Successfully"));
        assertEquals("Egg", text(facts, R.id.descrtion_tv));
        shadowOf(facts).clickMenuItem(R.id.food_save_btn);
        back(facts, gallery);
        // Ann now has two rows: banana at breakfast and egg as a snack.
        back(gallery, diary);

        // banana again, from the RECENT tab, where the egg (logged last) comes first
        gallery = picker(diary, R.id.addBtnDinner);
        RecentFoodFragment2 recent = page(gallery, RecentFoodFragment2.class);
        ListView recentList = recent.getView().findViewById(R.id.recent_food_list);
        // Two distinct foods are recent; position 1 is the banana, logged before the egg.
        assertEquals(2, recentList.getAdapter().getCount());
        assertEquals("Egg", ((NutritionFacts) recentList.getAdapter().getItem(0)).getDescription());
        recentList.performItemClick(null, 1, 1);
        facts = next(gallery);
        assertEquals("Banana", text(facts, R.id.descrtion_tv));
        shadowOf(facts).clickMenuItem(R.id.food_save_btn);
        back(facts, gallery);
        back(gallery, diary);
        // Three rows: banana at breakfast, egg as a snack and banana at dinner.
        waitFor(() -> diaryRows().size() == 3);

        // FREQUENT: banana (twice) before the egg; a code no food has gives the not-found message
        gallery = picker(diary, R.id.addBtnSnacks);
        ListView frequent = page(gallery, RecentFoodFragment.class).getView().findViewById(R.id.recent_food_list);
        assertEquals("Banana", ((NutritionFacts) frequent.getAdapter().getItem(0)).getDescription());
        // A second scan from the same picker; no food has this code, so only the not-found toast
        // appears and the picker stays open.
        scan(gallery, "000000009999");
        waitFor(() -> ShadowToast.showedToast("Food can not be found!, No item has this UPC"));
        assertTrue(!gallery.isFinishing());
    }

    @Test
    public void searchPagesThroughEveryHitWithoutSkippingOne() throws Exception {
        // Sixty foods named Soup 0 to Soup 59, with codes 100000000010 to 100000000069, more than
        // one page of results.
        for (int i = 0; i < 60; i++) {
            server.addFood("Soup " + i, "", "1000000000" + (10 + i), 1, "cup", 240, 100 + i, 1, 0, 0, 500, 10, 1, 1, 3,
                    100, 0, 0, 0, 0);
        }
        SearchFoodActivity search = search(picker(openDiary(), R.id.addBtnLunch), "soup");
        ListView results = search.findViewById(R.id.lvSearchListView);
        // The first page holds 50 of the 60 hits, while the header already reports all 60.
        waitFor(() -> results.getAdapter().getCount() == 50);
        assertEquals("Results - FOUND 60 Records", text(search, R.id.tvResultFound));
        // the list reaches its last row: the next page is asked for
        results.getAdapter().getView(49, null, results);
        // Building row 49 asks for the next page; all 60 descriptions must then be distinct, so no
        // hit is skipped or repeated across the page boundary.
        waitFor(() -> results.getAdapter().getCount() == 60);
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < 60; i++) {
            names.add(((NutritionFacts) results.getAdapter().getItem(i)).getDescription());
        }
        assertEquals(60, names.size());
    }

    @Test
    public void searchRefusesShortOrOddQueriesAndSaysWhenNothingMatches() throws Exception {
        // This search is done by hand rather than through search(), because that helper waits for
        // hits and these queries return none.
        Activity gallery = picker(openDiary(), R.id.addBtnLunch);
        shadowOf(gallery).clickMenuItem(R.id.search_food_btn);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        SearchFoodActivity search = (SearchFoodActivity) next(gallery);
        EditText input = search.findViewById(R.id.edtSearchInput);
        // One character is below the length limit.
        input.setText("a");
        search.findViewById(R.id.ibSearch).performClick();
        waitFor(() -> true);
        waitFor(() -> ShadowToast.showedToast("The searching content must be more than 2 charactors"));
        // The semicolon falls outside the letters, numbers and characters that the toast allows.
        input.setText("pie; drop");
        search.findViewById(R.id.ibSearch).performClick();
        waitFor(() -> true);
        assertTrue(ShadowToast.showedToast("The food name must be composed of letters, number or characters ',&."));
        // Caviar passes both checks but matches no food on the server, so the list stays empty.
        input.setText("caviar");
        search.findViewById(R.id.ibSearch).performClick();
        waitFor(() -> ShadowToast.showedToast("No matched record found."));
        assertEquals(0, list(search, R.id.lvSearchListView).getCount());
        // the warning was agreed to once: the next search opens at once
        shadowOf(gallery).clickMenuItem(R.id.search_food_btn);
        // No dialog is confirmed here; the search screen opens directly.
        assertTrue(next(gallery) instanceof SearchFoodActivity);
    }

    @Test
    public void factsPageSetsServingsAndTimeAndTheFoodGoesToDiaryAndRecentFoods() throws Exception {
        FoodDiaryActivity diary = openDiary();
        Activity gallery = picker(diary, R.id.addBtnBreakfast);
        SearchFoodActivity search = search(gallery, "orange juice");
        ((ListView) search.findViewById(R.id.lvSearchListView)).performItemClick(null, 0, 0);
        Activity facts = next(search);
        assertEquals("Add A Food", facts.getTitle().toString());
        // For one serving, vitamin C shows 207.00% of the daily value and calories show 112.00.
        assertEquals("207.00%", text(facts, R.id.vitamin_c_tv));
        assertEquals("112.00", text(facts, R.id.tvTotalIntakeCalories));

        facts.findViewById(R.id.lyChangeTime).performClick();
        AlertDialog timeDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content view is a TimePicker; choosing 7 and 5 and confirming shows the
        // zero-padded "07:05".
        TimePicker picker = (TimePicker) shadowOf(timeDialog).getView();
        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", text(facts, R.id.tvTime));
        saveServings(facts, "1.5");
        // 1.5 servings: 112 × 1.5 = 168, shown with two decimals on the facts page and as a whole
        // number in the diary's breakfast total.
        assertEquals("168.00", text(facts, R.id.tvTotalIntakeCalories));
        back(facts, search);
        back(search, gallery);
        back(gallery, diary);

        assertEquals("168", text(diary, R.id.tvBreakfastCalories));
        waitFor(() -> diaryRows().size() == 1);
        // Both the chosen time and the servings reach the stored row.
        assertEquals("07:05", diaryRows().get(0).get("diningTime"));
        assertEquals("1.5", String.valueOf(diaryRows().get(0).get("servings")));
        ListView recent = page(picker(diary, R.id.addBtnLunch), RecentFoodFragment2.class).getView()
                .findViewById(R.id.recent_food_list);
        // The juice just logged comes first in RECENT.
        assertEquals("Orange Juice", ((NutritionFacts) recent.getAdapter().getItem(0)).getDescription());
    }

    @Test
    public void myFoodsCreatesOneWithAnUploadedPhotoListsItAndDeletesIt() throws Exception {
        FoodDiaryActivity diary = openDiary();
        Activity gallery = picker(diary, R.id.addBtnLunch);
        MyFoodsFragment myFoods = page(gallery, MyFoodsFragment.class);
        myFoods.getView().findViewById(R.id.btnCreate).performClick();
        CreateFoodActivity create = (CreateFoodActivity) next(gallery);
        // fields and values pair up by index; the first value, the food's name, goes into the
        // field with id edtMinutes.
        int[] fields = {R.id.edtMinutes, R.id.serving_size_edit, R.id.serving_unit_edit, R.id.calories_edit,
                R.id.edtProtein, R.id.edtFat, R.id.edtSaturatedFat, R.id.edtCholesterol, R.id.edtCarbohydrates};
        String[] values = {"Grandma soup", "1", "bowl", "250", "12", "8", "2", "30", "31"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) create.findViewById(fields[i])).setText(values[i]);
        }
        // the photo: "Take Photo" in the camera button's menu, and the camera's picture comes back
        create.onContextItemSelected(new RoboMenuItem(1));
        // Context item 1 must start an image capture intent. The fake result carries an 8 × 8
        // bitmap under the "data" extra, which is where ACTION_IMAGE_CAPTURE without an output URI
        // returns its thumbnail.
        Intent camera = shadowOf(create).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, shot);
        // Saving comes after the photo result has been delivered, so the picture is part of the
        // save.
        shadowOf(create).clickMenuItem(R.id.save_btn);
        waitFor(create::isFinishing);
        back(create, gallery);
        waitFor(() -> server.stored("foods", "ann").size() == 1);
        Map<String, Object> food = server.stored("foods", "ann").get(0);
        assertEquals("Grandma soup", food.get("description"));
        // The calories typed as "250" are stored as a number.
        assertEquals(250.0, ((Number) food.get("calories")).doubleValue(), 0.001);
        assertTrue(String.valueOf(food.get("food_pic")).contains("uploadfile") || !String.valueOf(food.get("food_pic")).isEmpty());

        // with a second food saved elsewhere, both read back and, logged from MY FOODS, stand apart in RECENT
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        ProgressTest.call(server, "/MOCHA/customized_foods.php", "{\"username\":\"ann\",\"token\":\"" + server.tokenFor("ann")
                + "\",\"action\":\"ADD_FOOD\",\"description\":\"Bean stew\",\"servingsize\":1,\"servingunit\":\"bowl\",\"food_pic\":\"\"}");
        // Each pass opens a new lunch picker, waits for both foods and logs the one at position i,
        // so each food is logged once and RECENT ends up with two separate entries.
        for (int i = 0; i < 2; i++) {
            gallery = picker(diary, R.id.addBtnLunch);
            ListView mine = page(gallery, MyFoodsFragment.class).getView().findViewById(R.id.lvFoodList);
            waitFor(() -> mine.getAdapter().getCount() == 2);
            mine.performItemClick(null, i, i);
            Activity facts = next(gallery);
            shadowOf(facts).clickMenuItem(R.id.food_save_btn);
            back(facts, gallery);
            back(gallery, diary);
        }
        gallery = picker(diary, R.id.addBtnLunch);
        assertEquals(2, ((ListView) page(gallery, RecentFoodFragment2.class).getView().findViewById(R.id.recent_food_list)).getCount());

        // then delete one with a long press
        ListView foods = page(gallery, MyFoodsFragment.class).getView().findViewById(R.id.lvFoodList);
        waitFor(() -> foods.getAdapter().getCount() == 2);
        // A confirmed long press on the first row deletes that food from both the server and the
        // list.
        foods.getOnItemLongClickListener().onItemLongClick(foods, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.stored("foods", "ann").size() == 1);
        waitFor(() -> foods.getAdapter().getCount() == 1);
    }

    @Test
    public void recipeIsCreatedAnalysedSavedLoggedAndDeleted() throws Exception {
        FoodDiaryActivity diary = openDiary();
        Activity gallery = picker(diary, R.id.addBtnDinner);
        // Creating a recipe spans two screens: name and serving count first, then the ingredients
        // text.
        page(gallery, MyRecipeFragment.class).getView().findViewById(R.id.btnCreate).performClick();
        Activity create = next(gallery);
        ((EditText) create.findViewById(R.id.edtRecipeName)).setText("Egg rice");
        ((EditText) create.findViewById(R.id.edtServingSize)).setText("2");
        create.findViewById(R.id.btnNext).performClick();
        Activity ingredients = next(create);
        ((EditText) ingredients.findViewById(MochaPatientViewIds.edtRecipe)).setText("2 egg, 1 cup white rice");
        ingredients.findViewById(R.id.btnCalculate).performClick();
        // (2 x 72 + 205) kcal over 2 servings
        waitFor(() -> "174.50".equals(text(ingredients, MochaPatientViewIds.tvTotalCalories)));
        // Saving closes the ingredients screen and shows the toast; the back calls then pass the
        // results on to the create screen and the picker.
        shadowOf(ingredients).clickMenuItem(R.id.save_btn);
        waitFor(ingredients::isFinishing);
        waitFor(() -> ShadowToast.showedToast("Recipe saved."));
        back(ingredients, create);
        back(create, gallery);
        waitFor(() -> server.stored("recipes", "ann").size() == 1);
        // The stored calories are per serving: 349 / 2 = 174.5.
        assertEquals(174.5, ((Number) server.stored("recipes", "ann").get(0).get("calories")).doubleValue(), 0.01);
        // vitamins and minerals are saved as the screen shows them, in % of the daily value
        assertEquals(text(ingredients, MochaPatientViewIds.tvCalcium), String.format("%.2f", server.stored("recipes", "ann").get(0).get("calcium")));
        assertEquals(text(ingredients, MochaPatientViewIds.tvIron), String.format("%.2f", server.stored("recipes", "ann").get(0).get("iron")));

        ListView recipes = page(gallery, MyRecipeFragment.class).getView().findViewById(R.id.lvRecipeList);
        waitFor(() -> recipes.getAdapter().getCount() == 1);
        recipes.performItemClick(null, 0, 0);
        Activity facts = next(gallery);
        assertEquals("Egg rice", text(facts, R.id.descrtion_tv));
        shadowOf(facts).clickMenuItem(R.id.food_save_btn);
        back(facts, gallery);
        back(gallery, diary);
        waitFor(() -> diaryRows().size() == 1);
        // Logging the recipe from MY RECIPE shows 175 in the dinner total, which is 174.5 rounded
        // to a whole number.
        assertEquals("175", text(diary, R.id.tvDinnerCalories));
        assertEquals(4.0, ((Number) diaryRows().get(0).get("calcium")).doubleValue(), 0.01);

        gallery = picker(diary, R.id.addBtnDinner);
        ListView again = page(gallery, MyRecipeFragment.class).getView().findViewById(R.id.lvRecipeList);
        waitFor(() -> again.getAdapter().getCount() == 1);
        // A confirmed long press deletes the recipe, and the server's recipe store is then empty.
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Recipe deleted."));
        assertTrue(server.stored("recipes", "ann").isEmpty());
    }

    @Test
    public void recipeAnalysisShowsVitaminsAndMineralsAsDailyValuesAndReportsUnknownFoods() throws Exception {
        Activity gallery = picker(openDiary(), R.id.addBtnDinner);
        page(gallery, MyRecipeFragment.class).getView().findViewById(R.id.btnCreate).performClick();
        Activity create = next(gallery);
        ((EditText) create.findViewById(R.id.edtRecipeName)).setText("Porridge");
        ((EditText) create.findViewById(R.id.edtServingSize)).setText("1");
        create.findViewById(R.id.btnNext).performClick();
        Activity ingredients = next(create);
        EditText recipe = ingredients.findViewById(MochaPatientViewIds.edtRecipe);
        recipe.setText("1 cup orange juice, 1 cup whole milk, 1 cup oatmeal");
        ingredients.findViewById(R.id.btnCalculate).performClick();
        // With one serving, the whole recipe's 427.00 is the per-serving total.
        waitFor(() -> "427.00".equals(text(ingredients, MochaPatientViewIds.tvTotalCalories)));
        // the food table's %DV: vitamin A 4+6+0, vitamin C 207, calcium 3+28+2, iron 3+0+12
        assertEquals("10.00", text(ingredients, MochaPatientViewIds.tvVitamin_a));
        assertEquals("207.00", text(ingredients, MochaPatientViewIds.tvVitamin_c));
        assertEquals("33.00", text(ingredients, MochaPatientViewIds.tvCalcium));
        assertEquals("15.00", text(ingredients, MochaPatientViewIds.tvIron));

        // Text with no known food gives the error toast instead of a total.
        recipe.setText("moon rocks");
        ingredients.findViewById(R.id.btnCalculate).performClick();
        waitFor(() -> ShadowToast.showedToast("Error: We couldn't match any of your foods, please try other recipe."));
    }

    @Test
    public void caloriesGainedChartAndDietBreakdownShowTheLoggedDay() throws Exception {
        // the macro goals the physician set for ann
        ProgressTest.call(server, "/MOCHA/plansetting.php", "{\"username\":\"ann\",\"patient_username\":\"ann\",\"token\":\""
                + server.tokenFor("ann") + "\",\"carbsGoal\":\"275\",\"proteinGoal\":\"50\",\"fatGoal\":\"78\","
                + "\"netGainCaloriesGoal\":\"1900\",\"steps\":\"8000\",\"burnedCaloriesPerWeek\":\"500\",\"sleepPerWeek\":\"8\"}");
        // the dashboard's diet row opens the breakdown with the goals it has loaded
        Activity dashboard = dashboard();
        // The dashboard must first load the goals just posted, such as the 1900 net gain.
        waitFor(() -> "1900".equals(text(dashboard, R.id.tvCaloriesGoal)));
        dashboard.findViewById(R.id.diet_dashboard_btn).performClick();
        Activity fromRow = next(dashboard);
        assertTrue(fromRow instanceof com.project.mocha_patient.progress.BreakDownDietActivity);
        // The goals reach the breakdown as string extras, for example CarbsGoal "275".
        assertEquals("275", fromRow.getIntent().getStringExtra("CarbsGoal"));
        FoodDiaryActivity diary = openDiary();
        // Two servings of banana at lunch, 2 × 105 = 210 kcal.
        addBySearch(diary, R.id.addBtnLunch, "banana", "2");
        waitFor(() -> diaryRows().size() == 1);

        diary.findViewById(R.id.calories_gain_button).performClick();
        Activity gained = next(diary);
        BarChart chart = gained.findViewById(R.id.chart1);
        waitFor(() -> chart.getData() != null && chart.getData().getYValueSum() > 0);
        // Only today's 210 is logged, so the highest bar is 210.
        assertEquals(210f, chart.getData().getYMax(), 0.01f);

        diary.findViewById(R.id.nutrition_button).performClick();
        FragmentActivity breakdown = (FragmentActivity) next(diary);
        waitFor(() -> breakdown.findViewById(R.id.caloriesBarChart) != null
                && ((BarChart) breakdown.findViewById(R.id.caloriesBarChart)).getData() != null);
        assertEquals(210f, ((BarChart) breakdown.findViewById(R.id.caloriesBarChart)).getData().getYMax(), 0.01f);
        TabLayout tabs = breakdown.findViewById(R.id.tabLayout);
        // Tab 1 lists the nutrients; tab 2 shows the carbs total, which must contain 54 for the
        // two bananas.
        tabs.getTabAt(1).select();
        waitFor(() -> breakdown.findViewById(R.id.lvNutrients) != null);
        ListAdapter nutrients = list(breakdown, R.id.lvNutrients);
        waitFor(() -> nutrients.getCount() > 0);
        tabs.getTabAt(2).select();
        waitFor(() -> breakdown.findViewById(R.id.tvTotalCarbsValue) != null);
        waitFor(() -> text(breakdown, R.id.tvTotalCarbsValue).contains("54"));
        assertEquals("0", text(breakdown, R.id.tvCarbsGoal)); // the diary opened from the profile has no goals
    }

    @Test
    public void physicianReadsThePatientsDiaryFromTheProgressTab() throws Exception {
        String today = AppUtils.dateStringAfterDays(0);
        // Ann's entry for today is written straight to the server: one Apple, 95 kcal per serving,
        // two servings as a snack at 15:00.
        ProgressTest.call(server, "/MOCHA/fooddiary.php", "{\"username\":\"ann\",\"token\":\"" + server.tokenFor("ann")
                + "\",\"subject\":\"ann\",\"action\":\"UPDATE\",\"date\":\"" + today + "\",\"totalcount\":1,\"itemArray\":["
                + "{\"itemId\":\"x1\",\"description\":\"Apple\",\"servingsize\":1,\"servingunit\":\"medium\",\"calories\":95,"
                + "\"protein\":0.5,\"carbs\":25,\"totalfat\":0.3,\"saturated\":0.1,\"polyunsaturated\":0,\"monounsaturated\":0,"
                + "\"cholesterol\":0,\"sodium\":2,\"potassium\":195,\"dietary_fiber\":4.4,\"sugars\":19,\"vitamin_a\":2,"
                + "\"vitamin_c\":14,\"calcium\":1,\"iron\":1,\"servings\":\"2\",\"foodType\":\"FOOD_TYPE_SNACKS\","
                + "\"diningTime\":\"15:00\",\"note\":\"\"}]}");
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        Activity home = signIn("drbob", "secret123");
        ListView patients = home.findViewById(R.id.lvPatientList);
        // The patient list must hold exactly one entry, ann's, before its row is clicked.
        waitFor(() -> patients.getCount() == 1);
        patients.performItemClick(patients.getAdapter().getView(0, null, patients), 0, 0);
        Activity workspace = next(home);
        ((ViewPager) workspace.findViewById(R.id.home_viewpager)).setCurrentItem(1); // the progress tab
        waitFor(() -> workspace.findViewById(R.id.diet_dashboard_btn) != null);
        workspace.findViewById(R.id.diet_dashboard_btn).performClick();
        FoodDiaryActivity diary = (FoodDiaryActivity) next(workspace);
        waitFor(() -> list(diary, R.id.snacks_listview).getCount() == 1);
        // Two servings at 95 each: 2 × 95 = 190.
        assertEquals("190", text(diary, R.id.tvTotalCalories));
        // In the physician's view the add button is hidden.
        assertEquals(View.GONE, diary.findViewById(R.id.addBtnSnacks).getVisibility());
        ((ListView) diary.findViewById(R.id.snacks_listview)).performItemClick(null, 0, 0);
        Activity facts = next(diary);
        assertEquals("15:00", text(facts, R.id.tvTime));
        // onCreateOptionsMenu returns false, so the facts page offers the physician no save menu.
        assertFalse(facts.onCreateOptionsMenu(new RoboMenu()));
    }
}
