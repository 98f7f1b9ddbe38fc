/*
 * Shows the home screen with message, reminder, group and ranking buttons, plus badges for the
 * unread individual-message and reminder counts that MessageCountStore keeps per username.
 * onCreateView loads the logged-in user, binds the views and registers a receiver for the
 * "new_coming_message" broadcast. onResume and that receiver both call refreshCounts, while the
 * button handlers clear the stored counts and hide the badges. When no account id is cached, the
 * message button first opens the clinician list with request code 100, and onActivityResult
 * completes the same path once that screen returns OK.
 */
package com.project.mocha_patient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.incentive.IncentiveFragment;
import com.project.mocha_patient.message.IndividualMsgActivity;
import com.project.mocha_patient.message.MessageCountStore;
import com.project.mocha_patient.music_therapy.ClinicianListActivity;
import com.project.mocha_patient.reminders.RemindersHomeActivity;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.UserCache;

public final class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onCreateView; every count lookup and clear uses its username as the key, so it must
	 * be set before refreshCounts runs.
	 */
	private LoginUser messageRepository;
	private TextView msgCountView;
	private TextView remindersCountView;

	/**
	 * Refreshes the badges whenever the "new_coming_message" broadcast arrives while the view
	 * exists, so they update without waiting for onResume.
	 */
	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshCounts();
		}
	};

	/**
	 * Routes all four buttons to this fragment's onClick, which dispatches on the view id.
	 */
	private void bindViews(View v) {
		msgCountView = (TextView) v.findViewById(R.id.msg_count_tv);
		remindersCountView = (TextView) v.findViewById(R.id.reminders_count_tv);
		v.findViewById(R.id.message_btn).setOnClickListener(this);
		v.findViewById(R.id.reminders_btn).setOnClickListener(this);
		v.findViewById(R.id.group_btn).setOnClickListener(this);
		v.findViewById(R.id.rank_btn).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the request code sent from onClick when no account id is cached; only a
		// successful return goes on to the messaging screen, and any other result leaves the badge
		// alone.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			startActivity(new Intent(getActivity(), IndividualMsgActivity.class));
			MessageCountStore.clearIndividualCount(getActivity(), messageRepository.username);
			msgCountView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_btn:
			// With an empty cached account id the clinician list is shown first and messaging
			// opens later from onActivityResult; otherwise messaging opens at once and the stored
			// count is reset so the badge hides.
			if (UserCache.accountId.isEmpty()) {
				Intent intent = new Intent(getActivity(), ClinicianListActivity.class);
				startActivityForResult(intent, 100);
				break;
			}
			startActivity(new Intent(getActivity(), IndividualMsgActivity.class));
			MessageCountStore.clearIndividualCount(getActivity(), messageRepository.username);
			msgCountView.setVisibility(View.INVISIBLE);
			break;
		case R.id.group_btn:
			Toast.makeText(getActivity(), "Group feature is coming in next version.", Toast.LENGTH_SHORT).show();
			break;
		case R.id.reminders_btn:
			startActivity(new Intent(getActivity(), RemindersHomeActivity.class));
			remindersCountView.setVisibility(View.INVISIBLE);
			MessageCountStore.clearReminderCount(getActivity(), messageRepository.username);
			break;
		case R.id.rank_btn:
			// Adds the incentive screen over the activity's whole content view rather than
			// replacing this fragment, and puts it on the back stack so Back removes it.
			getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IncentiveFragment()).addToBackStack(null).commit();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the receiver is registered, because a broadcast calls refreshCounts,
		// which reads the username.
		messageRepository = LoginUser.fromApplication(getActivity().getApplication());
		View v = inflater.inflate(R.layout.message_main_activity, container, false);
		bindViews(v);
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		getActivity().registerReceiver(newMessageReceiver, new IntentFilter("new_coming_message"), Context.RECEIVER_NOT_EXPORTED);
		return v;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; without it the receiver would outlive the
		// views it updates.
		getActivity().unregisterReceiver(newMessageReceiver);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads both counts each time the fragment returns to the foreground, for example after
		// leaving the messaging or reminders screen.
		refreshCounts();
	}

	/**
	 * A positive count such as 3 shows its badge with the text "3"; a count of zero leaves the
	 * badge's visibility unchanged, so hiding happens only in the click handlers.
	 */
	private void refreshCounts() {
		int count = MessageCountStore.getIndividualCount(getActivity(), messageRepository.username);
		if (count > 0) {
			msgCountView.setVisibility(View.VISIBLE);
			msgCountView.setText(String.valueOf(count));
		}
		count = MessageCountStore.getReminderCount(getActivity(), messageRepository.username);
		if (count > 0) {
			remindersCountView.setVisibility(View.VISIBLE);
			remindersCountView.setText(String.valueOf(count));
		}
	}
}
