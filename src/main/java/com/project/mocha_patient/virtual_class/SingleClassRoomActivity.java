/*
 * Shows one class room as two lists, its members and its videos, both filled from the server for
 * the class named by the "ClassName" extra. onCreate reads the login session, binds the views,
 * sets up both adapters and then starts the member and video requests. Each reply appends its
 * items to its own adapter when it arrives, so the two lists fill independently and in either
 * order. A tap on a video opens DraggableBaseGoogleYoutubePlayerActivity with the YouTube id taken
 * from the video url, plus the video's title and details.
 */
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
 * One virtual class room: the class's members with their progress, and its videos (extra
 * "ClassName" names the class) with their done marks and points; a tap plays the video.
 */
public class SingleClassRoomActivity extends MyActionBarActivity {
    @BindView(R.id.rvVideoList)
    RecyclerView rvVideoList;

    private ClassVideoAdapter adapter;
    private ClassMemberAdapter memberAdapter;
    private LoginUser session;

    /**
     * Requests the class's videos with the signed-in user's name and token and the URL-encoded
     * class name; no error listener is set, so a failed request or a reply that is not a JSON
     * object leaves the list unchanged.
     */
    private void loadVideos(String className) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getVirtualClassItemUrl(session.username, session.token, session.username, android.net.Uri.encode(className)));
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                try {
                    // optInt gives 0 when "totalcount" is missing as well as when it is zero, so
                    // in either case no items are read and the adapter is not notified.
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

    private void loadMembers(String className) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getVirtualClassUsersUrl(session.username, session.token, android.net.Uri.encode(className)));
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                try {
                    JSONArray array = response.optJSONArray("itemArray");
                    // Unlike the video list, a missing "itemArray" is not an error here: the null
                    // check ends the loop at once and the adapter is still notified.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        memberAdapter.addItem(JsonUtil.fromJson(array.getJSONObject(i).toString(), ClassMemberData.class));
                    }
                    memberAdapter.notifyDataSetChanged();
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
        // The session must be read before the loads start, since both request URLs are built from
        // its username and token.
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.activity_single_class_room);
        // Binding has to follow setContentView so that rvVideoList can be found in the inflated
        // layout.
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
                // If the derived id is null or empty, the player screen still opens, but a tap on
                // its player area does nothing.
                intent.putExtra("YoutubeVideoId", VideoChooserData.youtubeVideoId(video.videoUrl));
                intent.putExtra("Title", video.title);
                intent.putExtra("Details", video.details);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int index) {
            }
        });
        memberAdapter = new ClassMemberAdapter(this);
        RecyclerView members = (RecyclerView) findViewById(R.id.rvMemberList);
        members.setLayoutManager(new LinearLayoutManager(this));
        members.setAdapter(memberAdapter);
        loadMembers(className);
        loadVideos(className);
    }
}
