package com.project.mocha_patient.virtual_class;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.activity.VideoChooserData;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One virtual class room: the class's videos (extra "ClassName" names the class) with their done
 * marks and points; a tap plays the video.
 */
public class SingleClassRoomActivity extends MyActionBarActivity {
    @BindView(R.id.rvVideoList)
    RecyclerView rvVideoList;

    private ClassVideoAdapter adapter;
    private LoginUser session;

    private void loadVideos(String className) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getVirtualClassItemUrl(session.username, session.token, session.username, className));
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                try {
                    if (response.optInt("totalcount") == 0) return;
                    JSONArray array = response.getJSONArray("itemArray");
                    for (int i = 0; i < array.length(); i++) {
                        adapter.addItem(JsonUtil.fromJson(array.getJSONObject(i).toString(), ClassVideoData.class));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.activity_single_class_room);
        ButterKnife.bind(this);

        String className = getIntent().getStringExtra("ClassName");
        setTitle(className != null ? className : "Class Room");

        adapter = new ClassVideoAdapter(this);
        rvVideoList.setLayoutManager(new LinearLayoutManager(this));
        rvVideoList.setAdapter(adapter);
        adapter.setListener(new ClassVideoAdapter.VideoItemListener() {
            @Override
            public void onItemClick(View view, int index) {
                ClassVideoData video = adapter.getItem(index);
                Intent intent = new Intent(SingleClassRoomActivity.this, DraggableBaseGoogleYoutubePlayerActivity.class);
                intent.putExtra("YoutubeVideoId", VideoChooserData.youtubeVideoId(video.videoUrl));
                intent.putExtra("Title", video.title);
                intent.putExtra("Details", video.details);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int index) {
            }
        });
        loadVideos(className);
    }
}
