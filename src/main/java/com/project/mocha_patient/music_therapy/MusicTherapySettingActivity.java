/*
 * Music therapy settings of the patient: authorizes the app with Spotify (SpotifyAuthorizationActivity
 * returns the access token) and picks the playlist to play (UserPlaylistsActivity stores it in the
 * "ds_spotify_playlist" preference and returns its name). Picking a playlist without a token
 * authorizes first and then opens the playlists.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;

public class MusicTherapySettingActivity extends MyActionBarActivity implements View.OnClickListener {
    private static final int REQUEST_AUTHORIZE = 100;
    private static final int REQUEST_AUTHORIZE_THEN_SELECT = 101;
    private static final int REQUEST_PLAYLIST = 102;

    private TextView tvPlaylistName;
    /** Spotify access token of this visit; null until the user has authorized. */
    private String accessToken = null;

    private void showPlaylistName() {
        String json = PreferenceStore.getString2(this, "ds_spotify_playlist");
        PlaylistData playlist = json.isEmpty() ? null : JsonUtil.fromJson(json, PlaylistData.class);
        if (playlist != null) {
            tvPlaylistName.setText(playlist.getName());
        } else {
            tvPlaylistName.setText(R.string.music_no_playlist_selected);
        }
    }

    private void openPlaylists() {
        Intent intent = new Intent(this, UserPlaylistsActivity.class);
        intent.putExtra("AccessToken", accessToken);
        startActivityForResult(intent, REQUEST_PLAYLIST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAuthorizeSpotify:
                startActivityForResult(new Intent(this, SpotifyAuthorizationActivity.class), REQUEST_AUTHORIZE);
                break;
            case R.id.btnSelectPlaylist:
                if (accessToken == null) {
                    startActivityForResult(new Intent(this, SpotifyAuthorizationActivity.class),
                            REQUEST_AUTHORIZE_THEN_SELECT);
                } else {
                    openPlaylists();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_AUTHORIZE || requestCode == REQUEST_AUTHORIZE_THEN_SELECT) {
            accessToken = data.getStringExtra("AccessToken");
            Toast.makeText(this, "Spotify authorized", Toast.LENGTH_SHORT).show();
            if (requestCode == REQUEST_AUTHORIZE_THEN_SELECT) {
                openPlaylists();
            }
        } else if (requestCode == REQUEST_PLAYLIST) {
            tvPlaylistName.setText(data.getStringExtra("PlayListName"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_therapy_setting);
        tvPlaylistName = (TextView) findViewById(R.id.tvPlaylistName);
        findViewById(R.id.btnAuthorizeSpotify).setOnClickListener(this);
        findViewById(R.id.btnSelectPlaylist).setOnClickListener(this);
        showPlaylistName();
    }
}
