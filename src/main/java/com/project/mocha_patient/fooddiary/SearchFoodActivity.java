/*
 * Searches Nutritionix by food name, lists the matches, and opens a nutrition facts page for a
 * tapped result. A search clears the PagedFoodAdapter and requests the first page of 50. The
 * adapter's load-more callback sends later pages back through searchFood, and every response
 * appends to the same adapter. When a response reports a usage limit, the key rotator moves to the
 * next key and the page parameters go back to the adapter instead of being parsed as results. A
 * result returned OK from the facts page is passed on to this activity's caller, and the activity
 * finishes.
 */
package com.project.mocha_patient.fooddiary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.model.NutritionFacts;
import com.project.mocha_patient.network.ServerTimeSync;
import com.project.mocha_patient.nutritionix.BarcodeLookup;
import com.project.mocha_patient.nutritionix.NutritionIxData;
import com.project.mocha_patient.nutritionix.NutritionIxErrors;
import com.project.mocha_patient.nutritionix.NutritionIxKey;
import com.project.mocha_patient.volley.VolleyRequest;
import com.wang.avi.AVLoadingIndicatorView;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * search food by nutritionx API,
 * has an input field to put the food name, then hit the search button
 */
public final class SearchFoodActivity extends MyActionBarActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.lvSearchListView)
    ListView mSearchListView;

    @BindView(R.id.edtSearchInput)
    AutoCompleteTextView edtSearchInput;

    @BindView(R.id.tvResultFound)
    TextView tvResultFound;

    @BindView(R.id.loadingProgressBar)
    AVLoadingIndicatorView loadingPgBar;

    /**
     * Holds every result page; it is cleared only when a new search starts, so load-more pages
     * accumulate.
     */
    private PagedFoodAdapter searchAdapter;

    /**
     * The character class allows letters, digits, apostrophe, comma, ampersand and space, but no
     * period; because of the *, an empty string passes here and is rejected later by the length
     * check.
     */
    private boolean isValidQuery(String query) {

        // should be composed of letters, number or characters ',&.
        return query.matches("^[A-Za-z0-9',& ]*$");
    }

    /**
     * Requests one page and shows the spinner until either listener hides it; offset and lim come
     * from a new search (0 and 50) or from the adapter's load-more callback.
     */
    private void searchFood(final String query, final int offset, final int lim) {

        String searchUrl = BarcodeLookup.buildSearchUrl(query, offset, lim);
        loadingPgBar.setVisibility(View.VISIBLE);
        VolleyRequest request = VolleyRequest.create(SearchFoodActivity.this);
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setUrl(searchUrl);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                // On a limit error no results are parsed; the key rotator is initialised and
                // advanced before the same query, offset and limit go back to the adapter with its
                // previous total.
                if (NutritionIxErrors.isLimitError(response)) {
                    BarcodeLookup.markLimitExceeded();
                    BarcodeLookup.initKeyRotator(SearchFoodActivity.this);
                    BarcodeLookup.useNextKey();

                    // continue to next key to make request
                    searchAdapter.setSearchParams(query, offset, lim, searchAdapter.getTotal());
                    searchAdapter.notifyDataSetChanged();
                } else {
                    try {
                        // total_hits is the overall match count, not the size of this page; it is
                        // what the label shows and what the adapter receives as its total.
                        int total = response.getInt("total_hits");
                        if (total > 0) {
                            JSONArray arr = response.getJSONArray("hits");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = (JSONObject) arr.get(i);
                                // Each hit carries its food data under "fields", which is read as
                                // JSON text and parsed into NutritionIxData by JsonUtil.
                                String foodItemJsonStr = item.getString("fields");

                                NutritionIxData data = JsonUtil.fromJson(foodItemJsonStr, NutritionIxData.class);
                                NutritionFacts nutritionFacts = new NutritionFacts(data);
                                searchAdapter.addItem(nutritionFacts);
                                tvResultFound.setText("Results - FOUND " + total + " Records");

                                searchAdapter.notifyDataSetChanged();
                                // The label, the refresh and the page parameters sit inside the
                                // loop, so they are updated once per hit; after the loop the
                                // adapter holds this page's query, offset, lim and total.
                                searchAdapter.setSearchParams(query, offset, lim, total);
                            }
                        } else {
                            Toast.makeText(SearchFoodActivity.this, "No matched record found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This line is outside the try, so the spinner is hidden on both the limit path
                // and the result path, even after an exception.
                loadingPgBar.setVisibility(View.GONE);
            }
        });
        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                loadingPgBar.setVisibility(View.GONE);
            }
        });

        request.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used in onItemClick, so only a facts page that returns OK closes
        // this activity and forwards its result data.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @OnClick(R.id.ibSearch)
    public void onClickedSearchBtn() {
        String query = edtSearchInput.getText().toString();
        // An invalid query returns before the keyboard is hidden; a valid but short query such as
        // "a" shows the toast and still hides the keyboard. "ab" is the shortest accepted query.
        if (!isValidQuery(query)) {
            Toast.makeText(SearchFoodActivity.this, "The food name must be composed of letters, number or characters ',&.",
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (query.length() >= 2) {
            // Old results are cleared and the list refreshed before the first page (offset 0, 50
            // items) is requested, so results from different queries never mix.
            searchAdapter.clear();
            searchAdapter.notifyDataSetChanged();
            int lim = 50;
            searchFood(query, 0, lim);
        } else {
            Toast.makeText(SearchFoodActivity.this, "The searching content must be more than 2 charactors",
                    Toast.LENGTH_SHORT).show();
        }

        // hide soft keyboard
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_food_activity);
        ButterKnife.bind(this);

        searchAdapter = new PagedFoodAdapter(this);
        mSearchListView.setAdapter(searchAdapter);
        mSearchListView.setOnItemClickListener(this);

        setTitle("Search for a food");
        loadingPgBar.setVisibility(View.GONE);

        // initialize the nutritionx keys
        NutritionIxKey nutKey = ServerTimeSync.getNutritionConfig(this);
        // The configured app id and key must become BarcodeLookup's defaults before any search URL
        // is built.
        BarcodeLookup.setDefaultKeys(nutKey.getAppId(), nutKey.getAppKey());

        // Paging requests from the adapter reuse searchFood, so they share its limit-error
        // handling and its spinner.
        searchAdapter.setLoadMoreListener(new PagedFoodAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(String query, int offset, int Lim) {
                searchFood(query, offset, Lim);
            }
        });

        // Suggestions come from the food_search_autocomplete string array and do not depend on the
        // network search.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.food_search_autocomplete));
        edtSearchInput.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {

        // The item is passed whole as the "NutritionFacts" extra, and request code 100 ties the
        // reply to onActivityResult.
        NutritionFacts nutritionFacts = (NutritionFacts) searchAdapter.getItem(position);
        Intent intent = new Intent(SearchFoodActivity.this, FoodNutritionFactsPage.class);
        intent.putExtra("NutritionFacts", nutritionFacts);
        Logger.log("Nutrition->" + nutritionFacts.toString());
        startActivityForResult(intent, 100);
    }

}
