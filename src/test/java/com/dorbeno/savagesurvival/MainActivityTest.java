package com.dorbeno.savagesurvival;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import testing.SdkTest;

/** The program's start: the game's activity launches the SDK, and a bridge call answers the game. */
public class MainActivityTest extends SdkTest {

    @Override
    protected Activity createActivity() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchesTheSdkAndAnswersABridgeCall() throws Exception {
        assertEquals(141, Constant.gameID);
        assertEquals(activity, Constant.activity);
        assertEquals(server.url(), Constant.platformURL);
        assertEquals(activity, UnityPlayer.currentActivity);
        await(() -> XinydConfig.isGetGamePackageInfoFinished);

        ((MainActivity) activity).checkPermission(5, "{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}");
        JSONObject answer = awaitOpCode(22);
        assertEquals(5, answer.getInt("requestCode"));
        assertEquals(1, answer.getInt("checkRes"));
    }
}
