/*
 * Plays a server-hosted video through VideoUtils, then builds VideoActivity from the intent that
 * call started. It checks that the activity's VideoView got the url and starts once prepared.
 */
package com.bravalio.platform.android.video;

import android.content.Intent;
import android.widget.VideoView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import testing.SdkTest;

import static com.bravalio.platform.android.helper.Views.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayTest extends SdkTest {

    @Test
    public void aVideoPlaysInVideoActivity() {
        String url = server.url() + "videos/intro.mp4";
        VideoUtils.playVideo(url);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the test builds
        // VideoActivity itself from the captured intent.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, started).setup().get();

        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        // Once the player has the video ready, it starts it.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        video.stopPlayback();
    }
}
