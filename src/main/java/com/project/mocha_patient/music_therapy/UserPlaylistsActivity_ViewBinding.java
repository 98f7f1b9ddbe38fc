/*
 * Attaches the loading indicator and the playlist list to UserPlaylistsActivity's fields by id,
 * casting each to its type. unbind sets both fields and the stored target to null, so a second
 * unbind throws IllegalStateException because the target is already gone.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;
import com.wang.avi.AVLoadingIndicatorView;

public class UserPlaylistsActivity_ViewBinding implements Unbinder {
  private UserPlaylistsActivity target;

  public UserPlaylistsActivity_ViewBinding(UserPlaylistsActivity target, View source) {
    this.target = target;

    target.loadingPgBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'loadingPgBar'", AVLoadingIndicatorView.class);
    target.lvUserPlaylist = Utils.findRequiredViewAsType(source, R.id.lvPlaylist, "field 'lvUserPlaylist'", ListView.class);
  }

  @Override
  public void unbind() {
    UserPlaylistsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingPgBar = null;
    target.lvUserPlaylist = null;
  }
}
