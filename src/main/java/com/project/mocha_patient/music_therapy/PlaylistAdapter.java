/*
 * Backs a ListView with a growing vector of PlaylistData and drives paging. The owner appends rows
 * with addPlaylist and sets the next page URL and the token. getView then asks the
 * OnLoadMoreListener for more whenever the last row is drawn.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mocha_patient.R;

import java.util.Vector;

public final class PlaylistAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private Vector<PlaylistData> playlists;
  private String nextUrl;
  private OnLoadMoreListener loadMoreListener;
  private String accessToken;

  public PlaylistAdapter(Context context) {
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    playlists = new Vector<PlaylistData>();
  }

  public void addPlaylist( PlaylistData playlist) {
    playlists.add(playlist);
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setNextUrl( String url) {
    this.nextUrl = url;
  }

  public void setLoadMoreListener( OnLoadMoreListener listener) {
    this.loadMoreListener = listener;
  }

  @Override
  public int getCount() {
    return playlists.size();
  }

  @Override
  public Object getItem(int i) {
    return playlists.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Ids are simply positions.
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    // Recycled rows keep their TextView in the ViewHolder tag, so findViewById runs only when a
    // row is first inflated.
    PlaylistAdapter.ViewHolder holder = null;
    if ( view == null ) {
      holder = new PlaylistAdapter.ViewHolder();
      view = inflater.inflate(R.layout.playlist_item, null);
      holder.description = (TextView)view.findViewById(R.id.tvDescription);
      view.setTag(holder);
    }else {
      holder = (ViewHolder)view.getTag();
    }

    PlaylistData playlist = playlists.get(i);
    holder.description.setText(playlist.getName());

    // With 50 rows, drawing row 49 calls onLoadMore with the stored token and nextUrl. This
    // repeats each time that row is drawn while nextUrl is non-null, and a null nextUrl stops
    // paging.
    if ( i == playlists.size() - 1 ) {
      if (this.loadMoreListener != null &&
              this.nextUrl != null ){
        this.loadMoreListener.onLoadMore(this.accessToken, this.nextUrl);
      }
    }

    return view;
  }

  static interface OnLoadMoreListener {
    void onLoadMore(String accessToken, String nextUrl);
  }

  class ViewHolder
  {
    TextView description;
  }

}
