/*
 * Shows the signed-in user's recipes fetched from the server and routes each gesture to another
 * screen or request. onCreateView reads the session, wires the create button, adapter and list,
 * then calls loadRecipes, whose reply replaces the adapter's rows. A row tap turns the recipe into
 * a nutrition record and opens the nutrition facts page. The adapter's own recipe callback opens
 * the ingredients page, and a long press asks before deleting. Results for codes 257 and 258
 * reload the list, while a result for 259 is handed to the host activity before it finishes.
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
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.model.NutritionFacts;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.recipe.CreateRecipeActivity;
import com.project.mocha_patient.recipe.RecipeData;
import com.project.mocha_patient.recipe.RecipeIngredientsActivity;
import com.project.mocha_patient.recipe.RecipeListAdapter;
import com.project.mocha_patient.session.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MyRecipeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView recipeList;
	
	/**
	 * Holds the rows; it is filled by parseRecipes and trimmed by deleteRecipe's response
	 * callback.
	 */
	private RecipeListAdapter recipeAdapter;
	
	/**
	 * Set at the start of onCreateView. loadRecipes and deleteRecipe read its username and token,
	 * so neither may run before it is set.
	 */
	private LoginUser userSession;
	
	/**
	 * Builds the recipe URL from the session, with the username in two argument positions. It
	 * registers a listener that hands the JSON reply to parseRecipes before logging it, so the
	 * list changes only when that reply arrives.
	 */
	private void loadRecipes() {
		
		final HttpRequest request = HttpRequest.create(getActivity());
		
		request.setUrl(ApiUrls.getRecipeUrl(userSession.username, userSession.token, userSession.username));
		
		request.setGetListener(new HttpRequest.GetJsonListener() {
			
			@Override
			public void onResponse(int requestId, JSONObject response) {
				parseRecipes(response);
				Logger.log(response.toString());
			}
		});
		
		request.execute();
	}
	
	/**
	 * Sends a DELETE action for one recipe, then drops the recipe's row once the server answers.
	 */
	private void deleteRecipe(final RecipeData recipe) {
		
		try {
			
			// A JSONException from these put calls is caught below, so no request goes out and the
			// parsing-error toast shows instead.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("username", userSession.username);
			jsonObj.put("token", userSession.token);
			jsonObj.put("action", "DELETE");
			jsonObj.put("subject", userSession.username);
			jsonObj.put("recipeId", recipe.getRecipeId());
			
			final HttpRequest request = HttpRequest.create(getActivity());
			request.setUrl("https://203.0.113.10/MOCHA/recipe.php");
			request.setMethod(HttpRequest.HttpMethod.POST);
			request.setJsonBody(jsonObj);
			
			// The reply's content is not read, so any response counts as a successful delete.
			request.setPostListener(new HttpRequest.PostJsonListener() {
				
				@Override
				public void onResponse(int requestId, JSONObject response) {
					
					// The row is looked up again, since earlier deletions may have shifted positions.
					for (int i = 0; i < recipeAdapter.getCount(); i++) {
						// Rows are matched by object identity. If loadRecipes has since replaced
						// the rows with new objects, nothing matches and no row is removed, yet
						// the toast still shows.
						if (recipeAdapter.getItem(i) == recipe) {
							recipeAdapter.removeRecipe(i);
							break;
						}
					}
					recipeAdapter.notifyDataSetChanged();
					
					Toast.makeText(getActivity(), "Recipe deleted.", Toast.LENGTH_SHORT).show();
				}
			});
			
			request.execute();
		}
		catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Maps recipe fields onto a fresh nutrition record for the nutrition facts page. The recipe ID
	 * becomes the item ID and the name becomes the description. Calories, carbs and the fat kinds
	 * land in the totalCalories, totalCarbs and matching fat setters.
	 */
	private NutritionFacts toNutritionFacts(RecipeData recipe) {
		
		NutritionFacts diaryEntry = new NutritionFacts();
		
		diaryEntry.setItemId(recipe.getRecipeId());
		diaryEntry.setDescription(recipe.getRecipeName());
		diaryEntry.setTotalCalories(recipe.getCalories());
		diaryEntry.setServingSize(recipe.getServingSize());
		diaryEntry.setServingUnit(recipe.getServingUnit());
		diaryEntry.setTotalFat(recipe.getTotalFat());
		diaryEntry.setSaturatedFat(recipe.getSaturated());
		diaryEntry.setPolyunsaturatedFat(recipe.getPolyunsaturated());
		diaryEntry.setMonounsaturatedFat(recipe.getMonounsaturated());
		diaryEntry.setCholesterol(recipe.getCholesterol());
		diaryEntry.setSodium(recipe.getSodium());
		diaryEntry.setPotassium(recipe.getPotassium());
		diaryEntry.setTotalCarbs(recipe.getCarbs());
		diaryEntry.setDietaryFiber(recipe.getDietaryFiber());
		diaryEntry.setSugars(recipe.getSugars());
		diaryEntry.setProtein(recipe.getProtein());
		diaryEntry.setVitaminA(recipe.getVitaminA());
		diaryEntry.setVitaminC(recipe.getVitaminC());
		diaryEntry.setCalcium(recipe.getCalcium());
		diaryEntry.setIron(recipe.getIron());
		
		return diaryEntry;
	}
	
	private void parseRecipes(JSONObject response) {
		
		try {

			int cnt = response.getInt("totalcount");

			// With a count of zero the old rows are cleared and a refresh is signalled.
			if (0 == cnt) {
				// No more recipe
				recipeAdapter.clearRecipes();
				recipeAdapter.notifyDataSetChanged();
				return;
			}

			// Clearing before parsing makes the reply replace the list rather than append to it.
			recipeAdapter.clearRecipes();
			
			JSONArray array = response.getJSONArray("itemArray");
			
			// The loop trusts totalcount. If itemArray holds fewer objects, getJSONObject throws,
			// and the catch shows the parsing-error toast and returns before the notify. The rows
			// added so far then stay in the adapter.
			for (int i = 0; i < cnt; i++) {
				
				RecipeData recipe = new RecipeData();
				
				JSONObject object = array.getJSONObject(i);
				recipe.setRecipeName(object.getString("recipeName"));
				// getInt drops any fraction, so a servingsize of 1.5 becomes 1.
				recipe.setServingSize(object.getInt("servingsize"));
				recipe.setServingUnit(object.getString("servingunit"));
				recipe.setRecipeId(object.getString("recipeId"));
				recipe.setRecipeIngredients(object.getString("recipeIngrediens"));
				
				// Each nutrient is read as a double and narrowed to float. A missing key throws
				// and ends the whole parse.
				recipe.setCalories((float)object.getDouble("calories"));
				recipe.setProtein((float)object.getDouble("protein"));
				recipe.setCarbs((float)object.getDouble("carbs"));
				recipe.setTotalFat((float)object.getDouble("totalfat"));
				recipe.setSaturated((float)object.getDouble("saturated"));
				recipe.setPolyunsaturated((float)object.getDouble("polyunsaturated"));
				recipe.setMonounsaturated((float)object.getDouble("monounsaturated"));
				recipe.setCholesterol((float)object.getDouble("cholesterol"));
				recipe.setSodium((float)object.getDouble("sodium"));
				recipe.setPotassium((float)object.getDouble("potassium"));
				recipe.setDietaryFiber((float)object.getDouble("dietary_fiber"));
				recipe.setSugars((float)object.getDouble("sugars"));
				recipe.setVitaminA((float)object.getDouble("vitamin_a"));
				recipe.setVitaminC((float)object.getDouble("vitamin_c"));
				recipe.setCalcium((float)object.getDouble("calcium"));
				recipe.setIron((float)object.getDouble("iron"));
				
				recipeAdapter.addRecipe(recipe);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// notify the dataset changed so the ListView refreshes
		recipeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored for every request code.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		switch (requestCode) {
		case 257: // recipe created
		case 258: // recipe modified
			Logger.log(">>>Success to create/modify a recipe. Getting the new recipe from server.");
			loadRecipes();
			break;
		case 259: // nutrition facts page
			// Passes the nutrition page's result data on unchanged, so whoever started the host
			// activity receives it.
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCreate) {
			Intent intent = new Intent(getActivity(), CreateRecipeActivity.class);
			startActivityForResult(intent, 257);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		userSession = LoginUser.fromApplication(getActivity().getApplication());
		
		View view = inflater.inflate(R.layout.my_recipe_activity, container, false);
		
		View btnCreate = view.findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(this);
		
		recipeAdapter = new RecipeListAdapter(getActivity());
		// Opening a recipe's ingredients uses code 258, so an OK result from that page reloads the
		// list.
		recipeAdapter.setOnRecipeClickListener(new RecipeListAdapter.RecipeClickListener() {
			
			@Override
			public void onRecipeClick(RecipeData recipeData) {

				Intent intent = new Intent(getActivity(), RecipeIngredientsActivity.class);
				intent.putExtra("RecipeName", recipeData.getRecipeName());
				intent.putExtra("RecipeId", recipeData.getRecipeId());
				intent.putExtra("ServingSize", recipeData.getServingSize());
				intent.putExtra("RecipeIngredients", recipeData.getRecipeIngredients());
				
				startActivityForResult(intent, 258);
			}
		});
		
		recipeList = (ListView) view.findViewById(R.id.lvRecipeList);
		recipeList.setOnItemLongClickListener(this);
		recipeList.setOnItemClickListener(this);
		// The adapter is attached before loadRecipes, so the reply's notifyDataSetChanged reaches
		// this list.
		recipeList.setAdapter(recipeAdapter);
		
		getActivity().getContentResolver();
		
		// then load all recipes of the user from the server
		loadRecipes();
		
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		RecipeData recipeData = (RecipeData) recipeAdapter.getItem(position);
		
		NutritionFacts diaryEntry = toNutritionFacts(recipeData);
		
		Intent intent = new Intent(getActivity(), FoodNutritionFactsPage.class);
		intent.putExtra("NutritionFacts", diaryEntry);
		
		// Code 259 makes an OK result close the host activity, carrying this page's result.
		startActivityForResult(intent, 259);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The recipe object is captured rather than the position, so deleteRecipe can still find
		// the row if positions shift before the user confirms.
		final RecipeData recipe = (RecipeData)recipeAdapter.getItem(position);
		
		// Cancel has no listener and only dismisses the dialog; OK starts the delete request.
		new AlertDialog.Builder(getActivity())
		.setTitle("Delete Recipe")
		.setMessage("Are you sure to delete the recipe?\n [ " + recipe.getRecipeName() + " ]")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				deleteRecipe(recipe);
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
		
		// Returning true consumes the long press, so onItemClick is not also called for it.
		return true;
	}
	
}
