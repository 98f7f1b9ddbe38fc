/*
 * Manages the user's custom foods kept on the server. It loads the list when the view is created,
 * adds a food from the CreateFoodActivity result, deletes one after a long-press confirmation, and
 * opens the nutrition facts page on a tap. Adding and deleting share one path: the fields action,
 * selectedFood and selectedPosition are set first, then submitFoodAction posts the food as JSON,
 * and the POST response listener uses the values those fields held when the request was sent to
 * update the adapter and FoodPictureCache. A facts page returning OK
 * under code 258 passes its result to the host activity, which finishes.
 */
package com.project.mocha_patient.fooddiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.R;
import com.project.mocha_patient.model.DetailedFoodFacts;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MyFoodsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView foodListView;
    private FoodDiaryAdapter myFoodsAdapter;
    /**
     * "ADD_FOOD" or "DELETE_FOOD" selects the response listener's branch; with "NONE" the listener
     * only refreshes the list and shows the toast.
     */
    private String action = "NONE";
    /**
     * Position to remove on a confirmed delete; it stays -1 until a delete is confirmed.
     */
    private int selectedPosition = -1;
    /**
     * Set by the create result or by a long press, then read when the request is sent.
     */
    private DetailedFoodFacts selectedFood;
    /**
     * Set in onCreateView; every request here reads username and token from it, so none can run
     * earlier.
     */
    private LoginUser userSession;


    /**
     * The username is passed twice, as the caller and as the subject whose foods are listed,
     * matching the "subject" key posted in submitFoodAction. Only a response listener is attached,
     * so a failed request adds nothing to the list.
     */
    private void loadMyFoods() {
        VolleyRequest request = VolleyRequest.create(getActivity());
        String username = userSession.username;
        String myFoodsUrl = ApiUrls.getCustomizedFoodsUrl(username, userSession.token, username);

        request.setUrl(myFoodsUrl);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                parseFoodList(response);
            }
        });

        request.send();
    }

    /**
     * The same full payload serves both actions; only the "action" value differs. The food's label
     * is sent as food_pic, and doctor_comments is always empty. Any exception while building the
     * payload shows the parsing-error toast, and nothing is sent.
     */
    private void submitFoodAction(DetailedFoodFacts food, String action) {
        try {
            JSONObject json = new JSONObject();
            json.put("username", userSession.username);
            json.put("token", userSession.token);
            json.put("action", action);
            json.put("subject", userSession.username);
            json.put("description", food.getDescription());
            json.put("servingsize", food.getServingSize());
            json.put("servingunit", food.getServingUnit());
            json.put("calories", food.getTotalCalories());
            json.put("protein", food.getProtein());
            json.put("carbs", food.getTotalCarbs());
            json.put("totalfat", food.getTotalFat());
            json.put("saturated", food.getSaturatedFat());
            json.put("polyunsaturated", food.getPolyunsaturatedFat());
            json.put("monounsaturated", food.getMonounsaturatedFat());
            json.put("cholesterol", food.getCholesterol());
            json.put("sodium", food.getSodium());
            json.put("potassium", food.getPotassium());
            json.put("dietary_fiber", food.getDietaryFiber());
            json.put("sugars", food.getSugars());
            json.put("vitamin_a", food.getVitaminA());
            json.put("vitamin_c", food.getVitaminC());
            json.put("calcium", food.getCalcium());
            json.put("iron", food.getIron());
            json.put("doctor_comments", "");
            json.put("food_pic", food.getLabel());

            String url = ApiUrls.getCustomizedFoodsEndpointUrl();
            sendJsonRequest(url, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.json_parsing_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loops totalcount times rather than over the array length, so the array must hold at least
     * that many entries. A missing key, a non-numeric value or a short array throws. The catch
     * then shows the parsing-error toast and returns before notifyDataSetChanged, leaving the
     * foods parsed so far in the adapter. A count of 0 returns without any refresh.
     */
    private void parseFoodList(JSONObject jsonObj) {
        try {
            JSONObject responseObj = jsonObj;
            int cnt = responseObj.getInt("totalcount");
            if (cnt == 0)
                return;

            JSONArray itemArray = responseObj.getJSONArray("itemArray");
            DetailedFoodFacts food;
            JSONObject jobject;
            for (int i = 0; i < cnt; i++) {
                food = new DetailedFoodFacts();
                jobject = itemArray.getJSONObject(i);
                food.setItemId(jobject.getString("itemId"));
                food.setDescription(jobject.getString("description"));
                food.setServingSize((float) jobject.getDouble("servingsize"));
                food.setServingUnit(jobject.getString("servingunit"));
                food.setTotalCalories((float) jobject.getDouble("calories"));
                food.setProtein((float) jobject.getDouble("protein"));
                food.setTotalCarbs((float) jobject.getDouble("carbs"));
                food.setTotalFat((float) jobject.getDouble("totalfat"));
                food.setSaturatedFat((float) jobject.getDouble("saturated"));
                food.setPolyunsaturatedFat((float) jobject
                        .getDouble("polyunsaturated"));
                food.setMonounsaturatedFat((float) jobject
                        .getDouble("monounsaturated"));
                food.setCholesterol((float) jobject.getDouble("cholesterol"));
                food.setSodium((float) jobject.getDouble("sodium"));
                food.setPotassium((float) jobject.getDouble("potassium"));
                food.setDietaryFiber((float) jobject.getDouble("dietary_fiber"));
                food.setSugars((float) jobject.getDouble("sugars"));
                food.setVitaminA((float) jobject.getDouble("vitamin_a"));
                food.setVitaminC((float) jobject.getDouble("vitamin_c"));
                food.setCalcium((float) jobject.getDouble("calcium"));
                food.setIron((float) jobject.getDouble("iron"));
                // food_pic holds the picture URL and is kept in the label; onItemClick passes it
                // on as foodPicUrl.
                food.setLabel(jobject.getString("food_pic"));

                myFoodsAdapter.addItem(food);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.json_parsing_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        myFoodsAdapter.notifyDataSetChanged();
    }

    void sendJsonRequest(String json_url, String json) {
        HttpRequest req = HttpRequest.create(getActivity());

        req.setUrl(json_url);
        req.setMethod(HttpRequest.HttpMethod.POST);
        req.setStringBody(json);
        final String sentAction = action;
        final DetailedFoodFacts sentFood = selectedFood;
        final int sentPosition = selectedPosition;
        req.setPostListener(new HttpRequest.PostJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject responseJson) {
                if (sentAction.equals("ADD_FOOD")) {
                    // An added food is appended to the list and registered with FoodPictureCache,
                    // so RecentFoodFragment's lookup by description can find its picture.
                    myFoodsAdapter.addItem(sentFood);
                    FoodPictureCache.addFood(sentFood);
                }
                if (sentAction.equals("DELETE_FOOD")) {
                    // The row is removed by the position saved at confirmation, and the cache
                    // entry by the food's description.
                    myFoodsAdapter.removeItem(sentPosition);
                    FoodPictureCache.removeFood(sentFood.getDescription());
                }

                myFoodsAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Changes saved...", Toast.LENGTH_SHORT)
                        .show();
            }
        });

        req.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Child screens that did not return OK are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 257) {
            // 257 comes from the create button. All extras are strings; Float.parseFloat throws
            // NullPointerException for a missing extra and NumberFormatException for non-numeric
            // text, and neither is caught here. Only these five nutrients are set here.
            String description = data.getStringExtra("description");
            String calories = data.getStringExtra("calories");
            String servingSize = data.getStringExtra("servingSize");
            String servingUnit = data.getStringExtra("servingUnit");

            String pic = data.getStringExtra("FoodPictureUrl");

            String protein = data.getStringExtra("protein");
            String totalFat = data.getStringExtra("totalfat");
            String saturatedFat = data.getStringExtra("saturated");
            String cholesterol = data.getStringExtra("cholesterol");
            String carbs = data.getStringExtra("carbs");

            selectedFood = new DetailedFoodFacts();
            selectedFood.setDescription(description);

            // Example: the description "Oatmeal" gives the item id "myFood_id_Oatmeal", so two
            // foods with the same description share an id.
            String itemId = "myFood_id_" + description;
            selectedFood.setItemId(itemId);
            selectedFood.setTotalCalories(Float.parseFloat(calories));
            selectedFood.setServingSize(Float.parseFloat(servingSize));
            selectedFood.setServingUnit(servingUnit);
            selectedFood.setLabel(pic);

            selectedFood.setProtein(Float.parseFloat(protein));
            selectedFood.setTotalFat(Float.parseFloat(totalFat));
            selectedFood.setSaturatedFat(Float.parseFloat(saturatedFat));
            selectedFood.setCholesterol(Float.parseFloat(cholesterol));
            selectedFood.setTotalCarbs(Float.parseFloat(carbs));

            // action must be set before submitting, because the request keeps it for its response,
            // which appends the food.
            action = "ADD_FOOD";
            submitFoodAction(selectedFood, action);
        } else if (requestCode == 258) {
            // 258 comes from onItemClick; the facts page's result is forwarded and the host
            // closes.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCreate) {
            Intent intent = new Intent(getActivity(), CreateFoodActivity.class);
            startActivityForResult(intent, 257);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userSession = LoginUser.fromApplication(getActivity().getApplication());

        View v = inflater.inflate(R.layout.my_foods_activity, container, false);

        v.findViewById(R.id.btnCreate).setOnClickListener(this);

        foodListView = (ListView) v.findViewById(R.id.lvFoodList);
        myFoodsAdapter = new FoodDiaryAdapter(getActivity());
        foodListView.setAdapter(myFoodsAdapter);
        foodListView.setOnItemClickListener(this);
        foodListView.setOnItemLongClickListener(this);

        v.getContext().getContentResolver();
        loadMyFoods();

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
        DetailedFoodFacts nutritionFacts = (DetailedFoodFacts) myFoodsAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), FoodNutritionFactsPage.class);
        // The label holds the picture URL loaded from food_pic, passed under the same extra name
        // RecentFoodFragment uses.
        intent.putExtra("foodPicUrl", nutritionFacts.getLabel());
        intent.putExtra("NutritionFacts", nutritionFacts);
        startActivityForResult(intent, 258);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // selectedFood is set at once so the dialog can show its description; position is captured
        // for the confirm handler.
        selectedFood = (DetailedFoodFacts) myFoodsAdapter.getItem(position);

        new AlertDialog.Builder(getActivity())
                .setTitle("Delete Food")
                .setMessage(
                        "Are you sure to delete the food?\n [ "
                                + selectedFood.getDescription()
                                + " ]")
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // action and selectedPosition are set just before submitting,
                                // since the request keeps them for its response, which applies the
                                // removal.
                                action = "DELETE_FOOD";
                                selectedPosition = position;
                                submitFoodAction(selectedFood, action);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // do nothing
                            }
                        }).show();

        // Returning true consumes the long press, so a plain item click is not also delivered.
        return true;

    }

}
