/*
 * Lists the logged-in user's recent foods, read from the recent foods content provider table and
 * ordered by use count, highest first. Tapping a row opens the nutrition facts page with the food
 * and, when FoodPictureCache knows its description, a picture URL. If that page returns OK under
 * request code 201, the result goes to the host activity, which then finishes.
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

public final class RecentFoodFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView recentFoodList;
    private ContentResolver contentResolver;

    /**
     * Created in onCreateView before loadRecentFoods fills it.
     */
    private FoodDiaryAdapter recentFoodAdapter;

    /**
     * Reads every matching row into the adapter once; it is called only from onCreateView, after
     * contentResolver is set.
     */
    private void loadRecentFoods() {
        LoginUser lu = LoginUser.fromApplication(getActivity().getApplication());

        // the username is bound as an argument instead of being spliced into the selection
        String filter = String.format("%s = ?", "username");
        // "count DESC" puts the most used food first.
        Cursor cursor = contentResolver.query(MochaPatientDatabaseHelper.RecentFoodsTable.CONTENT_URI,
                RecentFood.PROJECTION, filter, new String[]{String.valueOf(lu.username)},
                "count DESC");
        // A null cursor ends the load silently, without the "No recent food." toast.
        if (cursor == null) {
            return;
        }

        int cnt = 0;
        while (cursor.moveToNext()) {
            RecentFood r = new RecentFood(cursor);
            recentFoodAdapter.addItem(r);
            cnt++;
        }
        cursor.close();

        if (cnt <= 0) {
            Toast.makeText(getActivity(), "No recent food.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the code used in onItemClick, so only a facts page that returns OK closes the
        // host.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_food_activity, container, false);

        recentFoodList = (ListView) view.findViewById(R.id.recent_food_list);
        recentFoodAdapter = new FoodDiaryAdapter(getActivity());
        recentFoodList.setAdapter(recentFoodAdapter);
        recentFoodList.setOnItemClickListener(this);

        contentResolver = view.getContext().getContentResolver();
        loadRecentFoods();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        NutritionFacts f = (NutritionFacts) recentFoodAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), FoodNutritionFactsPage.class);
        // The lookup is by description text; with no match the page opens without a foodPicUrl
        // extra.
        FoodPictureInfo info = FoodPictureCache.findFood(f.getDescription());

        if (info!=null){
            intent.putExtra("foodPicUrl", info.imageUrl);
        }
        intent.putExtra("NutritionFacts", f);

        startActivityForResult(intent, 201);
    }
}
