/*
 * Drives the head-icon flow. pickupGalleryToClip starts a picker for a result, and the test
 * answers it through xinydOnActivityResult with a content URI registered on the shadow
 * ContentResolver. A clip window with Save and Cancel buttons is then laid over the activity. Save
 * must write one square PNG per requested size into the app's Pictures files dir and report
 * complete, and Cancel must report failed. With storage removed, no activity is started and the
 * listener hears noSDCard. Each callback appends one word, so every test asserts the exact
 * history.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testing.SdkTest;

import static com.bravalio.platform.android.helper.Views.findInWindows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HeadIconClipTest extends SdkTest {
    private final List<String> results = new ArrayList<String>();
    private final XinydInterface.onGetHeadIconListener listener = new XinydInterface.onGetHeadIconListener() {
        @Override
        public void onComplete(String url) {
            results.add("complete");
        }

        @Override
        public void onFailed() {
            results.add("failed");
        }

        @Override
        public void onNoSDCard() {
            results.add("noSDCard");
        }
    };

    /** The clip window's button with the text, while the window is shown. */
    private Button button(String text) {
        // Searches the views added through the activity's window manager, where the clip window
        // lives, and not the activity's content. It returns null once the window is gone, which
        // the tests use to tell that it closed.
        return findInWindows(activity, Button.class, button -> text.contentEquals(button.getText()));
    }

    /** Picks a 600 x 400 picture from the gallery and waits for the clip window. */
    private void pickPictureToClip() throws Exception {
        // Storage is marked as mounted before picking; the last test covers the removed case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Xinyd.pickupGalleryToClip(new int[]{126, 512}, listener);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picked picture is 600 x 400, not square, so square icons at 126 and 512 show that
        // the output sizes come from the requested sizes and not from the picture.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/9");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Hands back the request code the picker was started with, together with an intent whose
        // data is the registered URI.
        Xinyd.xinydOnActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> button("Save") != null);
    }

    @Test
    public void aClippedHeadIconIsSavedAtEachRequestedSize() throws Exception {
        pickPictureToClip();
        button("Save").performClick();
        await(() -> button("Save") == null);

        assertEquals("[complete]", results.toString());
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Each requested size must give its own file, for example cached_icon_126.png decoding as
        // 126 x 126.
        for (int size : new int[]{126, 512}) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without building the bitmap.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(pictures, "cached_icon_" + size + ".png").getAbsolutePath(), bounds);
            assertEquals(size, bounds.outWidth);
            assertEquals(size, bounds.outHeight);
        }
    }

    @Test
    public void cancellingTheClipWindowTellsTheGameItFailed() throws Exception {
        pickPictureToClip();
        button("Cancel").performClick();
        await(() -> button("Save") == null);
        assertEquals("[failed]", results.toString());
    }

    @Test
    public void withoutStorageNothingIsPickedAndTheGameHearsNoSDCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Xinyd.takePhotoToClip(new int[]{126, 512}, listener);
        // Null means no activity for a result was started at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("[noSDCard]", results.toString());
    }
}
