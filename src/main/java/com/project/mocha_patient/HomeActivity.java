/*
 * Hosts the patient's four-page home screen, a ViewPager kept in step with a bottom navigation bar
 * through onPageSelected and the navigation listener. onCreate loads the logged-in user, registers
 * two broadcast receivers and sets up the shared server client. It then asks the server whether
 * the e-consent form is still due, fetches today's reminders and pulls motivational message
 * history into a content provider. The unread count of those messages is read back from the
 * provider and drawn on a bell badge in the options menu, at startup and on every resume.
 */
package com.project.mocha_patient;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.project.mocha_patient.alarm.ReminderFetcher;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.BoolPrefs;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.login.LoginActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.motivation.MotivationData;
import com.project.mocha_patient.music_therapy.EConsentFormActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.ServerTimeSync;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.session.UserCache;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private HomePagerAdapter pagerAdapter;
	private BottomNavigationViewEx bottomNavigation;
	private FrameLayout badgeContainer;
	private TextView badgeText;
	/**
	 * Set at the start of onCreate. The consent, motivation and unread-count code all read its
	 * username and token, so none of them may run before that assignment.
	 */
	private LoginUser patientInfo;
	/**
	 * Last unread count read from the provider. It is kept so that onCreateOptionsMenu can draw it
	 * when the menu is built after the count arrived.
	 */
	private int unreadCount = 0;

	/**
	 * Static, so it is shared with PhysicianHomeActivity. Whichever home screen starts first
	 * creates it, and later starts reuse it.
	 */
	public static ServerTimeSync apiClient;

	/**
	 * Handles the in-app "force_logout" broadcast. It refreshes the stored login and opens
	 * LoginActivity in a new, cleared task, which removes this activity from the back stack.
	 */
	private final BroadcastReceiver forceLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoginKeeper.refreshLogin(HomeActivity.this);

			Intent openMainActivity = new Intent(HomeActivity.this, LoginActivity.class);
			openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Toast.makeText(HomeActivity.this, "User has logged in from other device.", Toast.LENGTH_SHORT).show();
			startActivity(openMainActivity);

		}
	};

    private final BroadcastReceiver reminderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both ends use an offset of 0 days, so the fetch covers only today; onCreate makes
            // the same call once at startup.
            String fromDate = AppUtils.dateStringAfterDays(0);
            String toDate = fromDate;
            new ReminderFetcher().fetchReminders(context, fromDate, toDate);
        }
    };

	private void loadConsentStatus() {
		// The account whose consent is checked: the logged-in user, or in the physician app the
		// account held in SessionInfo.accountId.
		String username = patientInfo.username;
		if (LoginKeeper.isPhysicianApp()) {
			username = SessionInfo.accountId;
		}

		VolleyRequest request = VolleyRequest.create(this);
		request.setMethod(VolleyRequest.HttpMethod.GET);
		// The first two arguments are always the logged-in user's name and token; only the third
		// changes with the app type.
		request.setUrl(ApiUrls.getEConsentUrl(patientInfo.username, patientInfo.token, username));
		request.setResponseListener(new VolleyRequest.ResponseListener() {

			@Override
			public void onResponse(JSONObject responseObj, Object tag) {
				handleConsentResponse(responseObj);
			}

		});

		request.setShowProgress(true);
		request.send();
	}

	private void initApiClient() {
		if (apiClient == null) {
			// The client is built only while the field is null, so later creations keep the first
			// client and its name and token. The clinician id below, by contrast, is reloaded from
			// preferences on every call.
			apiClient = new ServerTimeSync(this, patientInfo.username, patientInfo.token);
		}

		UserCache.accountId = PreferenceStore.getString2(this, "ds_current_clinician");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		patientInfo = LoginUser.fromApplication(getApplication());
		setContentView(R.layout.home_activity);
		registerReceiver(forceLogoutReceiver, new IntentFilter("force_logout"),
				Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(reminderReceiver, new IntentFilter("reminders_message"),
                Context.RECEIVER_NOT_EXPORTED);
		// Both initApiClient and loadConsentStatus dereference patientInfo, so they must stay
		// after its assignment.
		initApiClient();
		loadConsentStatus();

		viewPager = (ViewPager)findViewById(R.id.home_viewpager);
		// With four pages, a limit of 4 keeps every page's fragment alive once built, so swiping
		// never recreates a page.
		viewPager.setOffscreenPageLimit(4);
		pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		String fromDate = AppUtils.dateStringAfterDays(0);
		String toDate = fromDate;
		new ReminderFetcher().fetchReminders(this, fromDate, toDate);

		BoolPrefs.isSet(this, "is_first_time_running");
		LoginKeeper.setUserType("SMAB_patient");

		// This sets the bottomNavigation field that onPageSelected passes on; the field is null
		// until this call.
		setupBottomNavigation();

		fetchMotivations();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.motivation_bell, menu);
		final MenuItem bell = menu.findItem(R.id.menu_notify_bell);
		// A custom action view takes the tap itself. The click is therefore forwarded to
		// onOptionsItemSelected, so it opens the history screen like a normal item would.
		bell.getActionView().setOnClickListener(v -> onOptionsItemSelected(bell));
		badgeContainer = (FrameLayout) bell.getActionView().findViewById(R.id.motivation_badge);
		badgeText = (TextView) bell.getActionView().findViewById(R.id.motivation_badge_text);
		// The badge views exist only from here on; this draws any count fetched before the menu
		// was built.
		updateUnreadBadge(unreadCount);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_notify_bell) {
			startActivity(new Intent(this, com.project.mocha_patient.motivation.MotivationMsgHistoryActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(forceLogoutReceiver);
        unregisterReceiver(reminderReceiver);
		super.onDestroy();
	}

	/**
	 * Positions must match the navigation item order used in setupBottomNavigation and
	 * updateNavigationSelection: 0 health, 1 home, 2 physical activity, 3 user profile.
	 */
	final class HomePagerAdapter extends FragmentPagerAdapter {

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 3 return null; getCount() keeps the pager at four pages.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new HealthFragment();
				break;
			case 1:
				fragment = new HomeFragment();
				break;
			case 2:
				fragment = new PhysicalActivityFragment();
				break;
			case 3:
				fragment = new UserProfileFragment();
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
		// A tap only moves the pager. The pager then calls onPageSelected, which sets the checked
		// item, and returning true lets the bar accept the selection.
		bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {

				switch (item.getItemId()) {
				case R.id.action_mood_music:
					viewPager.setCurrentItem(0);
					break;
				case R.id.action_contact:
					viewPager.setCurrentItem(1);
					break;
				case R.id.action_questionnaire:
					viewPager.setCurrentItem(2);
					break;
				case R.id.action_more:
					viewPager.setCurrentItem(3);
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Checks the bottom navigation item that belongs to the given page.
	 */
	private void updateNavigationSelection(BottomNavigationView bottomNavigationView, int position) {
		// Positions outside 0 to 3 fall back to the first item.
		int id = R.id.action_mood_music;
		switch (position) {
		case 0:
			id = R.id.action_mood_music;
			break;
		case 1:
			id = R.id.action_contact;
			break;
		case 2:
			id = R.id.action_questionnaire;
			break;
		case 3:
			id = R.id.action_more;
			break;
		}

		int selectedItemId = bottomNavigationView.getSelectedItemId();
		// The currently selected item is unchecked before the target is checked, so a single item
		// ends up checked.
		bottomNavigationView.getMenu().findItem(selectedItemId).setChecked(false);
		bottomNavigationView.getMenu().findItem(id).setChecked(true);
	}

	private void saveMotivation(JSONObject item) {
		try {
			// All five fields are required. A missing or mistyped one throws, the catch logs it
			// and only this item is skipped; the loop in fetchMotivations goes on.
			String date = item.getString("date");
			int dayIndex = item.getInt("dayIndex");
			String msgTopic = item.getString("msgTopic");
			String msgContent = item.getString("msgContent");
			int isRead = item.getInt("isRead");
			// Stored under the logged-in user's name, which is also the name countUnread filters
			// on.
			MotivationData motivation = new MotivationData(patientInfo.username, date, dayIndex, msgTopic, msgContent,
					isRead);
			ContentResolver contentResolver = HomeActivity.this.getContentResolver();
			MotivationData.saveOrUpdate(contentResolver, motivation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateUnreadBadge(int count) {
		// Counts 1 to 99 are shown as text, while 0 or 100 and above clear the text. The container
		// is visible for any count above 0, so 150 shows an empty badge and 0 hides it.
		if (count > 0 && count < 100) {
			if (badgeText != null) {
				badgeText.setText(String.valueOf(count));
			}
		} else {
			if (badgeText != null) {
				badgeText.setText("");
			}
		}
		if (badgeContainer != null) {
			badgeContainer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void fetchMotivations() {
		VolleyRequest request = VolleyRequest.create(this);

		String url = ApiUrls.getMotivationalMessageHistoryUrl(patientInfo.username, patientInfo.token);
		request.setUrl(url);
		request.setMethod(VolleyRequest.HttpMethod.GET);
		request.setResponseListener(new VolleyRequest.ResponseListener() {
					@Override
					public void onResponse(JSONObject response, Object tag) {

						try {
							int status = response.getInt("status");
							// Only status 100 is processed. Any other status, or a totalCount of
							// 0, returns before refreshUnreadCount, so the badge keeps its earlier
							// value.
							if (status != 100) {
								return;
							}

							int totalCount = response.getInt("totalCount");
							if (totalCount == 0) {
								return;
							}

							JSONArray messageList = response.getJSONArray("itemArray");
							for (int i = 0; i < messageList.length(); i++) {
								JSONObject item = (JSONObject)messageList.get(i);
								saveMotivation(item);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// Reached after a full parse or after an exception in the try block, but
						// not after either early return.
						refreshUnreadCount();

					}
				});
		request.send();
	}

	private void refreshUnreadCount() {
		// The Handler uses the calling thread's looper, and the recount runs about 2 milliseconds
		// later, after this method returns.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ContentResolver contentResolver = HomeActivity.this.getContentResolver();
				// The count is stored as well as drawn, so a menu built later can still show it.
				unreadCount = MotivationData.countUnread(contentResolver, patientInfo.username);
				updateUnreadBadge(unreadCount);
			}
		}, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounts on every resume, so reading messages in the history screen lowers the badge on
		// return.
		refreshUnreadCount();
	}

	private void handleConsentResponse(JSONObject responseObj) {
		try {
			// status 101: the consent form has not been submitted yet
			int status = responseObj.getInt("status");
			if (status != 101) {
				return;
			}

			String title = "E-Consent Form";
			String desc = "You haven't submitted the E-Consent form.";
			String btnText = "Open E-Consent";
			com.cazaea.sweetalert.SweetAlertDialog dlg = new com.cazaea.sweetalert.SweetAlertDialog(this, 3);
			dlg.setTitleText(title);
			dlg.setContentText(desc);
			dlg.setConfirmText(btnText);
			dlg.setConfirmClickListener(new com.cazaea.sweetalert.SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(com.cazaea.sweetalert.SweetAlertDialog sDialog) {
					sDialog.dismissWithAnimation();

					// Confirming closes the dialog with its animation, then opens the form with
					// DISABLE_DLG set to true.
					Intent consentIntent = new Intent(HomeActivity.this, EConsentFormActivity.class);
					consentIntent.putExtra("DISABLE_DLG", true);
					HomeActivity.this.startActivity(consentIntent);

				}
			});
			dlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
