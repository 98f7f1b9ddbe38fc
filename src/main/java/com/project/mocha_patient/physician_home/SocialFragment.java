/*
 * Drives the physician's social tab. Its buttons open the message list, reminders or a ranking
 * screen, or show a not-finished toast. Two badges show the unread message and reminder counts
 * that MessageCountStore keeps for SessionInfo.accountId. A receiver is registered when the view
 * is created and removed in onDestroy; on each "new_coming_message" broadcast it refreshes the
 * badges, unless the broadcast asks to switch patient, in which case it only shows a toast naming
 * the patient. refreshCounts also runs on every getView call.
 */
package com.project.mocha_patient.physician_home;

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

import com.project.mocha_patient.R;
import com.project.mocha_patient.message.IndividualMsgActivity;
import com.project.mocha_patient.message.MessageCountStore;
import com.project.mocha_patient.physical.RankingActivity;
import com.project.mocha_patient.reminders.RemindersHomeActivity;
import com.project.mocha_patient.session.SessionInfo;

public final class SocialFragment extends Fragment implements View.OnClickListener {

    private TextView msgCountView;
    private TextView remindersCountView;

    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context c, final Intent intent) {
            // A missing extra counts as false, so a broadcast without it only refreshes the
            // badges.
            boolean needSwitchPatient = intent.getBooleanExtra("need_switch_patient", false);

            if (needSwitchPatient) {
                String patientName = intent.getStringExtra("patient_name");
                String textMsg = "A new message from patient <" + patientName + ">";
                Toast.makeText(getActivity(), textMsg, Toast.LENGTH_SHORT).show();
            } else {
                refreshCounts();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.physician_social_fragment, container, false);

        this.bindViews(root);

        IntentFilter filter = new IntentFilter("new_coming_message");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        // Registration comes after bindViews, so the badge fields are set before any refresh the
        // receiver triggers.
        getActivity().registerReceiver(newMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        return root;
    }

    @Override
    public void onDestroy() {
        // Unregisters through the activity, as in onCreateView, so the activity stops calling the
        // receiver once the fragment is destroyed.
        getActivity().unregisterReceiver(newMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.message_btn: {
                // The stored count is cleared before the badge is hidden, so a later refreshCounts
                // reads zero and leaves the badge hidden.
                MessageCountStore.clearIndividualCount(getActivity(), SessionInfo.accountId);
                this.msgCountView.setVisibility(View.INVISIBLE);

                intent = new Intent(getActivity(), IndividualMsgActivity.class);
                break;
            }

            case R.id.reminders_btn: {
                MessageCountStore.clearReminderCount(getActivity(), SessionInfo.accountId);
                this.remindersCountView.setVisibility(View.INVISIBLE);

                intent = new Intent(getActivity(), RemindersHomeActivity.class);
                break;
            }

            case R.id.group_btn: {
                Toast.makeText(getActivity(), "This feature is NOT finished.",
                        Toast.LENGTH_SHORT).show();
                // Returns at once, so no activity starts for this button.
                return;
            }

            case R.id.rank_btn: {
                intent = new Intent(getActivity(), RankingActivity.class);
                break;
            }
        }

        // A click from any other view leaves intent null, so nothing starts.
        if (null != intent) {
            startActivity(intent);
        }
    }

    private void bindViews(final View v) {
        this.msgCountView = (TextView) v.findViewById(R.id.msg_count_tv);
        this.remindersCountView = (TextView) v.findViewById(R.id.reminders_count_tv);

        v.findViewById(R.id.message_btn).setOnClickListener(this);
        v.findViewById(R.id.reminders_btn).setOnClickListener(this);
        v.findViewById(R.id.group_btn).setOnClickListener(this);
        v.findViewById(R.id.rank_btn).setOnClickListener(this);
    }

    @Override
    public View getView() {
        // Every getView call refreshes the badges first, so a caller sees current counts. This
        // needs bindViews to have set the badge fields already.
        refreshCounts();
        return super.getView();
    }

    private void refreshCounts() {
        int personalMsgCount = MessageCountStore.getIndividualCount(this.getActivity(),
                SessionInfo.accountId);

        // Only a positive count shows the badge; a count of zero leaves it as it was, and onClick
        // is where it is hidden.
        if (personalMsgCount > 0) {
            this.msgCountView.setVisibility(View.VISIBLE);
            this.msgCountView.setText(String.valueOf(personalMsgCount));
        }

        int reminderCount = MessageCountStore.getReminderCount(this.getActivity(),
                SessionInfo.accountId);

        if (reminderCount > 0) {
            this.remindersCountView.setVisibility(View.VISIBLE);
            this.remindersCountView.setText(String.valueOf(reminderCount));
        }
    }
}
