/*
 * Loads and lists the exercise schedule for a span of dates. onCreate asks dateRange for the first
 * and last date, shows them in the header and requests the list for that span. The reply fills one
 * adapter, videos before regular exercises. Subclasses change only the span and the title, through
 * dateRange and screenTitle, both called from onCreate. A tap on a video row plays it, and any
 * other row opens the exercise pickers.
 */
package com.project.mocha_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.virtual_class.DraggableBaseGoogleYoutubePlayerActivity;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Shows the exercises and videos scheduled for the current week (Sunday to Saturday), opened from
 * the compliance-check notification. The patient sees his own schedule; in the physician app the
 * schedule of the patient selected in SessionInfo.
 */
public class ExerciseWeeklyScheduleActivity extends MyActionBarActivity {

    /**
     * Read once in onCreate; its username and token go into every request, and the username is
     * also the default subject.
     */
    protected LoginUser session;
    private ExerciseListAdapter exerciseAdapter;
    private TextView rangeView;

    /**
     * First and last date (MM/dd/yyyy) of the shown period: this week.
     */
    protected String[] dateRange() {
        Calendar start = Calendar.getInstance();
        // Calendar.SUNDAY is 1, so the shift is 1 minus today's weekday: on a Wednesday (4) it
        // goes back 3 days, and on a Sunday it stays put.
        start.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
        Calendar end = (Calendar) start.clone();
        // Six days after Sunday is Saturday, giving seven days; in the Wednesday example the range
        // runs from three days back to three days ahead.
        end.add(Calendar.DAY_OF_MONTH, 6);
        return new String[]{AppUtils.formatDate(start), AppUtils.formatDate(end)};
    }

    protected String screenTitle() {
        return "This Week's Exercises";
    }

    private void setupRecyclerView() {
        RecyclerView list = (RecyclerView) findViewById(R.id.rcvExerciseList);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        exerciseAdapter = new ExerciseListAdapter(this);
        list.setAdapter(exerciseAdapter);
        list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // A video row opens the video player; a regular row opens the exercise pickers.
        exerciseAdapter.setListener(new ExerciseListAdapter.ExerciseListListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows are either VideoItem or ExerciseListItem objects, so the class of the
                // stored object decides what a tap does.
                Object obj = exerciseAdapter.getItem(position);
                if (obj instanceof VideoItem) {
                    VideoItem video = (VideoItem) obj;
                    Intent intent = new Intent(ExerciseWeeklyScheduleActivity.this, DraggableBaseGoogleYoutubePlayerActivity.class);
                    // The player is given only the id worked out from the stored url, not the url
                    // itself.
                    intent.putExtra("YoutubeVideoId", VideoChooserData.youtubeVideoId(video.getVideoUrl()));
                    intent.putExtra("Title", video.getName());
                    intent.putExtra("Details", video.getContent());
                    startActivity(intent);
                } else {
                    // a regular exercise row opens the pickers to log an exercise for today
                    startActivity(new Intent(ExerciseWeeklyScheduleActivity.this, ExerciseTabsActivity.class));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private void loadSchedule(String startDate, String endDate) {
        // The request always carries the signed-in user's name and token; only the subject
        // changes, to the selected patient's account id in the physician app.
        String subject = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            subject = SessionInfo.accountId;
        }
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getExerciseListRangeUrl(session.username, session.token, subject, startDate, endDate));
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                parseSchedule(response);
            }
        });
        request.send();
    }

    /**
     * Same reply shape as the one-day list: videos first, then the regular exercises.
     */
    private void parseSchedule(JSONObject response) {
        // Clearing first means a reply without "exercises", or one that fails to parse, leaves an
        // empty or partial list rather than stale rows.
        exerciseAdapter.clear();
        try {
            if (!response.has("exercises")) {
                Logger.log("There is no exercise found!");
                exerciseAdapter.notifyDataSetChanged();
                return;
            }
            JSONObject exercises = response.getJSONObject("exercises");
            // getJSONArray throws when "videos" is missing; the catch then skips the regular
            // exercises too, but rows added before the failure stay.
            JSONArray videos = exercises.getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                exerciseAdapter.addItem(JsonUtil.fromJson(videos.getJSONObject(i).toString(), VideoItem.class));
            }
            JSONArray regulars = exercises.getJSONArray("regulars");
            for (int i = 0; i < regulars.length(); i++) {
                ExerciseListItem item = JsonUtil.fromJson(regulars.getJSONObject(i).toString(), ExerciseListItem.class);
                // The row's second line is built from the minutes, so a 30-minute entry reads "30
                // minutes"; every regular row gets the same cardio icon.
                item.setContent(item.getMinutes() + " minutes");
                item.setIconId(R.drawable.cardio_icon);
                exerciseAdapter.addItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after a failure as well, so whatever was added before an exception is still drawn.
        exerciseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.activity_exercise_schedule);
        setTitle(screenTitle());
        rangeView = (TextView) findViewById(R.id.tvDate);
        setupRecyclerView();

        // Called after the views are set up; both dates go unchanged into the header text and into
        // the request.
        String[] range = dateRange();
        rangeView.setText(range[0] + " - " + range[1]);
        loadSchedule(range[0], range[1]);
    }
}
