package com.project.mocha_patient.virtual_class;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

/**
 * Video screen for one YouTube video (extras "YoutubeVideoId", "Title", "Details"). The player is
 * a plain stand-in: its area shows the video id, and a tap on it hands the video to whatever
 * app plays YouTube links.
 */
public class DraggableBaseGoogleYoutubePlayerActivity extends MyActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        final String videoId = getIntent().getStringExtra("YoutubeVideoId");
        String title = getIntent().getStringExtra("Title");
        setTitle(title != null ? title : "Video");
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDetails)).setText(getIntent().getStringExtra("Details"));

        TextView player = (TextView) findViewById(R.id.youtube_player_view);
        player.setText("YouTube video: " + videoId);
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoId == null || videoId.isEmpty()) return;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
