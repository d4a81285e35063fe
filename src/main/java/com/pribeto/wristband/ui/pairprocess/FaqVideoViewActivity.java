/*
 * Plays the video at the videoLink extra, which must be present because it is parsed directly.
 */
package com.pribeto.wristband.ui.pairprocess;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays an FAQ video ("videoLink").
 */
public class FaqVideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        // The MediaController adds play, pause and seek controls over the video.
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("videoLink")));
        setContentView(video);
        video.start();
    }
}
