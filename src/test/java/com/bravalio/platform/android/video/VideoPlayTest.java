package com.bravalio.platform.android.video;

import android.content.Intent;
import android.widget.VideoView;

import com.bravalio.platform.android.helper.HelpTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static com.bravalio.platform.android.helper.HelpTestHost.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    private HelpTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new HelpTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aVideoPlaysInVideoActivity() {
        String url = host.server.url() + "videos/intro.mp4";
        VideoUtils.playVideo(url);
        Intent started = shadowOf(host.activity).getNextStartedActivity();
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
