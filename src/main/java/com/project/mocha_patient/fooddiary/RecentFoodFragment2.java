/*
 * Lists the signed-in user's recent foods from the app's content provider, newest first, and opens
 * the nutrition facts page for a tapped food. onCreateView must set contentResolver before
 * loadRecentFoods runs, since the query uses it. A picture URL is attached when the shared picture
 * cache holds the food's description. An OK result from that page is handed to the host activity,
 * which then finishes.
 */
package com.project.mocha_patient.fooddiary;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.R;
import com.project.mocha_patient.model.NutritionFacts;
import com.project.mocha_patient.model.RecentFood;
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper;
import com.project.mocha_patient.session.LoginUser;

public final class RecentFoodFragment2 extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
    
	private FoodDiaryAdapter adapter;
	
	private ContentResolver contentResolver;
	
    private void loadRecentFoods() {
        
        LoginUser userInfo = LoginUser.fromApplication(getActivity().getApplication());
        
        // The username is bound through the ? placeholder rather than written into the selection
        // string.
        String selection = String.format("%s = ?", "username");
        String[] selectionArgs = new String[] { userInfo.username };
        
        Cursor ci = contentResolver.query(MochaPatientDatabaseHelper.RecentFoodsTable.CONTENT_URI, RecentFood.PROJECTION, selection, selectionArgs, "timestamp DESC");
        
        // A null cursor returns quietly, without the empty-list toast.
        if (null == ci) {
            return;
        }
        
        int cnt = 0;
        
        while (ci.moveToNext()) {
            // Each RecentFood is built from the current cursor row and passed to addItem, which
            // takes a nutrition record, so RecentFood must be a NutritionFacts subtype.
            RecentFood recentFood = new RecentFood(ci);
            adapter.addItem(recentFood);
            cnt++;
        }
        ci.close();
        
        if (0 >= cnt) {
            Toast.makeText(getActivity(), "No recent food.", Toast.LENGTH_SHORT).show();
        }
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (101 == requestCode && Activity.RESULT_OK == resultCode) {
			// the user added this food: pass the result on and close this page
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.recent_food_activity, container, false);
		
		listView = (ListView) view.findViewById(R.id.recent_food_list);
		
		adapter = new FoodDiaryAdapter(getActivity());
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		contentResolver = view.getContext().getContentResolver();
        
        loadRecentFoods();
        
        return view;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		NutritionFacts recentFood = (NutritionFacts)adapter.getItem(position);
		
		Intent intent = new Intent(getActivity(), FoodNutritionFactsPage.class);
		
		FoodPictureInfo foodInfo = FoodPictureCache.findFood(recentFood.getDescription());
		// Without a cached match, the intent carries no foodPicUrl extra.
		if (null != foodInfo) {
		    intent.putExtra("foodPicUrl", foodInfo.imageUrl);
		}
		
		intent.putExtra("NutritionFacts", recentFood);
		
		// Code 101 is the only request code onActivityResult acts on.
		startActivityForResult(intent, 101);
	}
}
