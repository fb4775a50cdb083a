/*
 * Asks the SDK for an album image, answers the started pick activity through
 * xinydOnActivityResult, and checks what reaches the game's listener. The picked image is served
 * from a stream registered for a content uri, then shown in a preview window and sent with that
 * window's send button. Each listener call appends one string to results, so the tests check both
 * how many calls came and what they carried.
 */
package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testing.SdkTest;

import static com.bravalio.platform.android.helper.Views.findInWindows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatImagePickTest extends SdkTest {
    /**
     * Each entry is "WIDTHxHEIGHT path" for a success or "failed".
     */
    private final List<String> results = new ArrayList<String>();

    /**
     * Also asserts that an ACTION_PICK activity was started, and returns that request so the test
     * can answer it with the same request code.
     */
    private ShadowActivity.IntentForResult pick() {
        Xinyd.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
            @Override
            public void onSuccess(int width, int height, String path) {
                results.add(width + "x" + height + " " + path);
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        return started;
    }

    /** The send button of the preview window, while that window is shown. */
    private GameImageSendButton sendButton() {
        return findInWindows(activity, GameImageSendButton.class, button -> true);
    }

    @Test
    public void aPickedImageIsWrittenAndItsSizeAndPathReachTheGame() throws Exception {
        ShadowActivity.IntentForResult started = pick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 360x240 PNG is what the content resolver hands back for the picked uri.
        Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        Xinyd.xinydOnActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(picked));

        // The button appearing means the preview window is up; its disappearing after the click
        // means the send finished and the window closed.
        await(() -> sendButton() != null);
        sendButton().performClick();
        await(() -> sendButton() == null);

        assertEquals(1, results.size());
        String[] result = results.get(0).split(" ");
        // Sent without the original-image box ticked, the image is scaled to 720 wide.
        assertEquals("720x480", result[0]);
        File written = new File(result[1]);
        // The image must be written to a non-empty file with a .jpg name at the reported path.
        assertTrue(written.isFile() && written.length() > 0 && written.getName().endsWith(".jpg"));
    }

    @Test
    public void aCancelledPickReportsFailure() {
        ShadowActivity.IntentForResult started = pick();
        // A cancelled pick with no data must reach onFailed exactly once.
        Xinyd.xinydOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[failed]", results.toString());
    }
}
