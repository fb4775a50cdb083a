/*
 * Logs one event through BigDataTrack after setting its pub-sub info. It then checks the publish
 * request: its topic, and the first entry of its data array, which holds the mode and the event as
 * a JSON string.
 */
package com.bravalio.platform.android.track;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import testing.SdkTest;

public class BigDataTrackTest extends SdkTest {

    @Test
    public void trackedEventReachesTheServer() throws Exception {
        // as MainActivity.trackStart and logEvent call it; the platform asks for each event at once
        BigDataTrack.initBigDataTrack("141");
        // The first name given becomes the topic the publish request is checked for below.
        BigDataTrack.setPubSubInfo(new PubSubInfo("game_141", "game_141_error", 10, 1, 0));
        BigDataTrack.logEvnets("boss_defeated", DataMode.DATA_MODE_PROTOBUF);

        await(() -> server.last("pub_sub/publish") != null);
        assertEquals("game_141", server.last("pub_sub/publish").param("topic"));
        // The data parameter is a JSON array; each entry has a numeric mode and a data string
        // holding the event JSON.
        JSONObject published = new JSONArray(server.last("pub_sub/publish").param("data")).getJSONObject(0);
        assertEquals(DataMode.DATA_MODE_PROTOBUF, published.getInt("mode"));
        JSONObject event = new JSONObject(published.getString("data"));
        assertEquals("boss_defeated", event.getString("event_value"));
        assertEquals("141", event.getString("game_id"));
        // Resets the pub-sub info so later tests do not publish to this topic.
        BigDataTrack.setPubSubInfo(new PubSubInfo());
    }
}
