/*
 * Shows the exercises scheduled for one patient on one date. onCreate sets up the RecyclerView
 * with ExerciseListAdapter, then requests the day's list for the "subject" and "date" extras. The
 * response becomes video items followed by regular items. Tapping a video row opens the YouTube
 * player screen with its details, and other rows do nothing on tap.
 */
package com.project.mocha_patient.physician_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.activity.ExerciseListAdapter;
import com.project.mocha_patient.activity.ExerciseListItem;
import com.project.mocha_patient.activity.VideoChooserData;
import com.project.mocha_patient.activity.VideoItem;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.virtual_class.DraggableBaseGoogleYoutubePlayerActivity;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Show the exercise schedule of one date that a patient must do.
 */
public class PatientExerciseDailyScheduleActivity extends MyActionBarActivity {


    /**
     * The logged-in user, whose name and token are sent with every schedule request.
     */
    private LoginUser session;


    @BindView(R.id.rcvExerciseList)
    RecyclerView rcvExerciseList;

    private RecyclerView.LayoutManager layoutManager;
    private ExerciseListAdapter exerciseAdapter;

    private void setupRecyclerView() {
        rcvExerciseList = (RecyclerView) findViewById(R.id.rcvExerciseList);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        rcvExerciseList.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        rcvExerciseList.setLayoutManager(layoutManager);

        // specify an adapter
        exerciseAdapter = new ExerciseListAdapter(this);
        rcvExerciseList.setAdapter(exerciseAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        rcvExerciseList.addItemDecoration(dividerItemDecoration);

        // Only VideoItem rows react. The row's name, content and video URL are copied into
        // VideoChooserData for openVideo.
        exerciseAdapter.setListener(new ExerciseListAdapter.ExerciseListListener() {
            @Override
            public void onItemClick(View view, int position) {
                Object obj = exerciseAdapter.getItem(position);
                if (obj instanceof VideoItem) {
                    VideoItem videoItem = (VideoItem) (obj);
                    Logger.log("onItemClick video");
                    VideoChooserData data = new VideoChooserData();
                    data.setName(videoItem.getName());
                    data.setContent(videoItem.getContent());
                    data.setVideoUrl(videoItem.getVideoUrl());

                    openVideo(data);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }

    /**
     * Sends the video id, name and content as the "YoutubeVideoId", "Title" and "Details" extras.
     */
    private void openVideo(VideoChooserData data) {
        Intent intent = new Intent(this, DraggableBaseGoogleYoutubePlayerActivity.class);
        intent.putExtra("YoutubeVideoId", data.getYoutubeVideoId());
        intent.putExtra("Title", data.getName());
        intent.putExtra("Details", data.getContent());
        startActivity(intent);
    }


    /**
     * userName selects the patient whose schedule is read, while session supplies the caller's own
     * credentials. session must therefore be set before this runs.
     */
    private void loadSchedule(String userName, String date) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getExerciseListUrl(session.username, session.token, userName, date));
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject, Object cookieObject) {
                parseSchedule(jsonObject);
            }
        });

        request.send();
    }


    private void parseSchedule(JSONObject response) {
        // Cleared first so each response replaces the list.
        exerciseAdapter.clear();
        try {
            // Without an "exercises" key, the cleared list is shown empty.
            if (!response.has("exercises")) {
                Logger.log("There is no exercise found!");
                exerciseAdapter.notifyDataSetChanged();
                return;
            }
            JSONObject exercises = response.getJSONObject("exercises");
            JSONArray videos = exercises.getJSONArray("videos");
            // Videos are added before regulars, so they always come first in the list.
            for (int i = 0; i < videos.length(); i++) {
                String item = videos.getJSONObject(i).toString();
                // Each element is serialized back to a string and mapped onto VideoItem by
                // JsonUtil.
                VideoItem exerciseItem = (VideoItem)JsonUtil.fromJson(item, VideoItem.class);
                Logger.log("video=>" + exerciseItem.toString());
                exerciseAdapter.addItem(exerciseItem);
            }
            JSONArray regulars = exercises.getJSONArray("regulars");
            for (int i = 0; i < regulars.length(); i++) {
                // Every regular exercise gets the same cardio icon, and its content becomes its
                // minutes followed by " minutes", so 30 gives "30 minutes".
                int resId = R.drawable.cardio_icon;
                String item = regulars.getJSONObject(i).toString();
                ExerciseListItem exerciseItem = JsonUtil.fromJson(item, ExerciseListItem.class);
                Logger.log("regular=>" + exerciseItem.toString());
                exerciseItem.setContent(exerciseItem.getMinutes() + " minutes");
                exerciseItem.setIconId(resId);
                exerciseAdapter.addItem(exerciseItem);
            }
            exerciseAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Failed to parse exercise schedule: " + e);
            exerciseAdapter.clear();
            exerciseAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_exercise_daily_schedule);
        // Views are bound before setupRecyclerView configures the list.
        ButterKnife.bind(this);

        // Session is set before loadSchedule, which reads it to build the URL.
        session = LoginUser.fromApplication(getApplication());
        setupRecyclerView();
        loadSchedule(getIntent().getStringExtra("subject"), getIntent().getStringExtra("date"));
    }
}
