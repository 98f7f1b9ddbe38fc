/*
 * Hosts the physician's three-page home screen, a ViewPager kept in step with a bottom navigation
 * bar and the title bar. onCreate loads the logged-in user, marks the user type and rebuilds the
 * static program map from a cached JSON preference. It also registers the force-logout and
 * reminder receivers and shares the server client held in HomeActivity. Finally it fetches the
 * user's own profile and, when it has a head image, stores that image's URL and the local path of
 * its cached copy.
 */
package com.project.mocha_patient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.project.mocha_patient.alarm.ReminderFetcher;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.FilePaths;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.login.LoginActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.message.HeadImageStore;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.ServerTimeSync;
import com.project.mocha_patient.physician_home.MessageChatsFragment;
import com.project.mocha_patient.physician_home.PatientSearchFragment;
import com.project.mocha_patient.physician_home.PhysicianProfileFragment;
import com.project.mocha_patient.physician_home.ProgramType;
import com.project.mocha_patient.profile.ProfileData;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhysicianHomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static map from program id to ProgramType, filled by parsePrograms and readable from other
	 * classes without an instance. It lives as long as the process, so it keeps its entries across
	 * activity restarts.
	 */
	public static HashMap<Integer, ProgramType> programList = new HashMap<>();

	private ViewPager mViewPager;
	private PhysicianPagerAdapter mPagerAdapter;
	private BottomNavigationViewEx bottomNavigation;
	/**
	 * Set first in onCreate; initApiClient and loadProfile read its username and token.
	 */
	private LoginUser patientInfo;

	/**
	 * Same handling as in HomeActivity: it refreshes the stored login and restarts LoginActivity
	 * in a new, cleared task.
	 */
	private final BroadcastReceiver forceLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoginKeeper.refreshLogin(PhysicianHomeActivity.this);

			Intent openMainActivity = new Intent(PhysicianHomeActivity.this, LoginActivity.class);
			openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Toast.makeText(PhysicianHomeActivity.this, "User has logged in from other device.", Toast.LENGTH_SHORT)
					.show();
			startActivity(openMainActivity);

		}
	};

    private final BroadcastReceiver reminderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Today's date is used for both ends, so the fetch covers only today.
            String fromDate = AppUtils.dateStringAfterDays(0);
            String toDate = fromDate;
            new ReminderFetcher().fetchReminders(context, fromDate, toDate);
        }
    };

	private void initApiClient() {
		// Uses the static client in HomeActivity, so both home screens share one client; it is
		// built here only if neither has created it yet.
		if (HomeActivity.apiClient == null) {
			HomeActivity.apiClient = new ServerTimeSync(this, patientInfo.username, patientInfo.token);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		patientInfo = LoginUser.fromApplication(getApplication());
		setContentView(R.layout.physician_home_activity);
		setTitle("Patient List");
		LoginKeeper.setUserType("SMAB_physician");

		// Runs before the pager is set up, so the program map is filled before any page fragment
		// is built.
		loadCachedPrograms();

		registerReceiver(forceLogoutReceiver, new IntentFilter("force_logout"),
				Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(reminderReceiver, new IntentFilter("reminders_message"),
                Context.RECEIVER_NOT_EXPORTED);
		initApiClient();

		mViewPager = (ViewPager)findViewById(R.id.home_viewpager);
		// Three pages with a limit of 3, so every page stays alive once built.
		mViewPager.setOffscreenPageLimit(3);
		mPagerAdapter = new PhysicianPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);

		setupBottomNavigation();

		loadProfile();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(forceLogoutReceiver);
        unregisterReceiver(reminderReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Page order must match the item ids in setupBottomNavigation and updateNavigationSelection: 0
	 * patient search, 1 message chats, 2 physician profile.
	 */
	final class PhysicianPagerAdapter extends FragmentStatePagerAdapter {

		public PhysicianPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new PatientSearchFragment();
				break;
			case 1:
				fragment = new MessageChatsFragment();
				break;
			case 2:
				fragment = new PhysicianProfileFragment();
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		updateNavigationSelection(bottomNavigation, position);
	}

	private void setupBottomNavigation() {
		bottomNavigation = (BottomNavigationViewEx)findViewById(R.id.bottom_navigation);

		bottomNavigation.enableShiftingMode(false);
		// Each tap moves the pager and sets a title, and onPageSelected then sets the same title
		// again. The two title tables must therefore change together.
		bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {

				switch (item.getItemId()) {
				case R.id.action_mood_music:
					mViewPager.setCurrentItem(0);
					setTitle("Patient List");
					break;
				case R.id.action_questionnaire:
					mViewPager.setCurrentItem(1);
					setTitle("Messages");
					break;
				case R.id.action_ranking:
					mViewPager.setCurrentItem(2);
					setTitle("Profile");
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Checks the bottom navigation item of the given page and updates the title.
	 */
	private void updateNavigationSelection(BottomNavigationView bottomNavigationView, int position) {
		// Positions outside 0 to 2 fall back to the first item and leave the title unchanged.
		int id = R.id.action_mood_music;
		switch (position) {
		case 0:
			id = R.id.action_mood_music;
			setTitle("Patient List");
			break;
		case 1:
			id = R.id.action_questionnaire;
			setTitle("Messages");
			break;
		case 2:
			id = R.id.action_ranking;
			setTitle("Profile");
			break;
		}

		int selectedItemId = bottomNavigationView.getSelectedItemId();
		bottomNavigationView.getMenu().findItem(selectedItemId).setChecked(false);
		bottomNavigationView.getMenu().findItem(id).setChecked(true);
	}

	private void parsePrograms(String json) {
		// The map is emptied before parsing. A parse that fails part way keeps only the entries
		// read before the error, and a repeated id keeps the last entry seen.
		programList.clear();
		try {
			JSONObject obj = new JSONObject(json);
			// Expects an object whose "itemarray" holds objects with an integer "id" and a string
			// "name".
			JSONArray array = obj.getJSONArray("itemarray");
			for (int i = 0; i < array.length(); i++) {
				JSONObject val = (JSONObject)array.get(i);
				Integer key = val.getInt("id");
				String name = val.getString("name");
				programList.put(key, new ProgramType(key, name));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadCachedPrograms() {
		String json = PreferenceStore.getString2(this, "ds_program_list");
		// A null or empty cache only logs and leaves programList as it was; it is not cleared in
		// that case.
		if (json == null || "".equals(json)) {
			Logger.log(">>>>go to 1");
		} else {
			Logger.log(">>>>go to 2>>>>" + json);
			parsePrograms(json);
		}
	}

	private void loadProfile() {
		VolleyRequest request = VolleyRequest.create(this);
		String username = patientInfo.username;
		// The user queries their own profile: the same name is passed as the caller and as the
		// subject.
		request.setUrl(ApiUrls.getProfileUrl(username, patientInfo.token, username));
		request.setMethod(VolleyRequest.HttpMethod.GET);

		request.setResponseListener(new VolleyRequest.ResponseListener() {

			@Override
			public void onResponse(JSONObject response, Object tag) {
				ProfileData data = JsonUtil.fromJson(response.toString(), ProfileData.class);
				// This username comes from the response, while the preference key below uses the
				// logged-in user's name.
				String username = data.getUsername();
				String headimage = data.getHeadImage();
				// store the head image and remember the local path of its cached copy
				if (headimage != null && !headimage.isEmpty()) {
					HeadImageStore.saveHeadImageUrl(PhysicianHomeActivity.this, username, headimage);
					File downloadDirectory = new File(FilePaths.getDownloadDir(PhysicianHomeActivity.this));
					// The path is computed from the download directory and the image URL, then
					// saved under the user's name followed by "profile".
					String filePath = AppUtils.getCachePath(downloadDirectory, headimage);
					PreferenceStore.putString(PhysicianHomeActivity.this, patientInfo.username + "profile", filePath);
				}

			}

		});

		request.send();

	}
}
