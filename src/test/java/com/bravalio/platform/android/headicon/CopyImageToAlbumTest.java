/*
 * Checks that Xinyd.copyImageToAlbum copies a file from the activity's cache dir into MediaStore
 * images under the Pictures directory, keeping its name and bytes. It also checks that a path with
 * no file behind it reports a failure. The listener appends one word per callback to a list, so
 * each test compares the whole callback history, such as "[success]", which also catches a missing
 * or repeated callback.
 */
package com.bravalio.platform.android.headicon;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testing.SdkTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CopyImageToAlbumTest extends SdkTest {
    /**
     * JUnit builds a new test instance for each test method, so each test starts with an empty
     * history.
     */
    private final List<String> results = new ArrayList<String>();
    private final XinydInterface.onSaveImageToAlbumListener listener = new XinydInterface.onSaveImageToAlbumListener() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailed() {
            results.add("failed");
        }
    };

    @Test
    public void anImageIsCopiedToTheAlbum() throws Exception {
        File image = new File(activity.getCacheDir(), "poster.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();

        // The result is asserted right after the call with no waiting, so the test expects the
        // listener to be called before copyImageToAlbum returns.
        Xinyd.copyImageToAlbum(image.getAbsolutePath(), listener);

        assertEquals("[success]", results.toString());
        ContentResolver resolver = activity.getContentResolver();
        // Finds the copy by its display name. The projection puts _ID at column 0 and
        // RELATIVE_PATH at column 1, which the two reads below rely on.
        Cursor entry = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH},
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{"poster.png"}, null);
        assertTrue(entry.moveToFirst());
        assertTrue(entry.getString(1).startsWith(Environment.DIRECTORY_PICTURES));
        InputStream in = resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.getLong(0)));
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        int length;
        // Reads until read returns -1, so the whole stored content is compared and not only the
        // first 64-byte buffer.
        while ((length = in.read(buffer)) != -1) {
            copy.write(buffer, 0, length);
        }
        assertArrayEquals(Files.readAllBytes(image.toPath()), copy.toByteArray());
    }

    @Test
    public void aMissingImageReportsFailure() {
        Xinyd.copyImageToAlbum(new File(activity.getCacheDir(), "none.png").getAbsolutePath(), listener);
        assertEquals("[failed]", results.toString());
    }
}
