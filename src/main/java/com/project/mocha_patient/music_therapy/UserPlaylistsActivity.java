/*
 * Lists the Spotify playlists of the user whose token arrives in the "AccessToken" extra and
 * returns the one that is tapped. onCreate fetches a first page of up to 50 playlists. Each
 * response appends rows to PlaylistAdapter and stores the "next" URL. When the adapter draws its
 * last row it calls loadPlaylists again with that URL, so pages are fetched in turn until "next"
 * is null. Choosing a row saves the playlist as JSON in PreferenceStore under
 * "ds_spotify_playlist" and finishes with the playlist's name as the result.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPlaylistsActivity extends MyActionBarActivity implements AdapterView.OnItemClickListener
{
  @BindView(R.id.lvPlaylist) ListView lvUserPlaylist;
  @BindView(R.id.loadingProgressBar) AVLoadingIndicatorView loadingPgBar;
  private PlaylistAdapter playlistAdapter;
  private String accessToken = "";

  /**
   * The token is copied into the adapter on every call, so the load-more callback hands the same
   * token back along with the next page URL.
   */
  private void loadPlaylists(String url, String accessToken) {
    this.playlistAdapter.setAccessToken(accessToken);
    loadingPgBar.setVisibility(View.VISIBLE);

    HttpGetTask asyncTask = new HttpGetTask(this, accessToken, new HttpGetTask.HttpCallback() {
      @Override
      public void onSuccess( String response) {
        Logger.log( "Playlist>>>>>>>>>>" + response);
        // A null body is treated as a failure here, even though it arrived through onSuccess.
        if (response == null) {
          Toast.makeText(UserPlaylistsActivity.this, "Failed to get playlist", Toast.LENGTH_SHORT).show();
          loadingPgBar.setVisibility(View.GONE);
          return;
        }

        try {
          JSONObject playlistJson = new JSONObject(response);
          // a JSON null "next" means there is no further page
          String _nextUrl = playlistJson.isNull("next") ? null : playlistJson.getString("next");
          playlistAdapter.setNextUrl(_nextUrl);

          int totalCount = playlistJson.getInt("total");
          // A total of 0 or 1 gets the singular form, for example "0 playlist found", while 2
          // gives "2 playlists found".
          if ( totalCount <= 1) {
            UserPlaylistsActivity.this.setTitle(totalCount + " playlist found");
          }else {
            UserPlaylistsActivity.this.setTitle(totalCount + " playlists found");
          }
          JSONArray items = playlistJson.getJSONArray("items");
          for( int i=0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            PlaylistData data = new PlaylistData();
            data.setId(item.getString("id"));
            data.setName(item.getString("name"));
            data.setUri(item.getString("uri"));
            // Rows are only appended, never cleared, so each later page adds to the ones already
            // shown.
            playlistAdapter.addPlaylist(data);
          }

          playlistAdapter.notifyDataSetChanged();
        } catch (Exception e) {
          e.printStackTrace();
        }

        loadingPgBar.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(String response) {
        try {
          JSONObject response_json = new JSONObject(response);
          // An "error" object in the body is shown to the user with a prompt to authorize again,
          // and the screen closes; any other failure body only hides the spinner.
          if (response_json.has("error")) {
            JSONObject errorObj = response_json.getJSONObject("error");
            String errormessage = errorObj.getString("message");
            Toast.makeText(UserPlaylistsActivity.this, errormessage + ", please authorize it again.", Toast.LENGTH_SHORT).show();

            loadingPgBar.setVisibility(View.GONE);
            finish();
            return;
          }
        }catch (Exception e) {
          e.printStackTrace();
        }
        loadingPgBar.setVisibility(View.GONE);
      }
    });

    // Runs on the shared HttpGetTask.executor, with the page URL as the task's single parameter.
    asyncTask.executeOnExecutor(HttpGetTask.executor, url);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_playlists);
    ButterKnife.bind(this);

    accessToken = this.getIntent().getStringExtra("AccessToken");
    // Logs only whether a token arrived, not its value.
    Logger.log("Playlists - AccessToken set=" + (accessToken != null));

    setTitle("Your Playlists");

    playlistAdapter = new PlaylistAdapter(this);
    lvUserPlaylist.setAdapter(playlistAdapter);
    lvUserPlaylist.setOnItemClickListener(this);
    playlistAdapter.setLoadMoreListener(new PlaylistAdapter.OnLoadMoreListener() {
      @Override
      public void onLoadMore(String accessToken, String nextUrl) {
        loadPlaylists(nextUrl, accessToken);
      }
    });
    loadPlaylists("https://api.spotify.com/v1/me/playlists?offset=0&limit=50", accessToken);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    PlaylistData playlist = (PlaylistData)playlistAdapter.getItem(position);
    // save to preference
    PreferenceStore.putString(this, "ds_spotify_playlist", JsonUtil.toJson(playlist));

    Intent i = new Intent();
    i.putExtra("PlayListName", playlist.getName());
    setResult(RESULT_OK, i);
    finish();
  }

}
