package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.uploadImgToGM.GameChatImageWindow;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Gets pictures from the album or the camera, and writes the ones picked for the GM chat. The
 * picture comes back through onActivityResult, which the activity must forward. Only the latest
 * request gets the result.
 */
public class LocalPictureHelper {

    public static final int REQUEST_CODE_ALBUM = 1020;
    public static final int REQUEST_CODE_CAMERA = 1021;

    private static XinydInterface.OnGetBitmapFromAlbumListener mOnGetBitmapListener;
    private static XinydInterface.onSelectChatImageListener mOnSelectChatImageListener;
    /**
     * Byte size of the last picture read from the album.
     */
    private static long pickedSize = 0;

    public static void getBitmapFromAlbum(XinydInterface.OnGetBitmapFromAlbumListener l) {
        mOnGetBitmapListener = l;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Constant.activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * The camera hands back its preview picture in the result's "data" extra.
     */
    public static void getBitmapFromCamera(XinydInterface.OnGetBitmapFromAlbumListener l) {
        mOnGetBitmapListener = l;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Constant.activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Album pick for the GM chat: the picture is shown in GameChatImageWindow, whose send button
     * writes it and reports it back through saveBitmapToLocal or onSuccess.
     */
    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener l) {
        mOnSelectChatImageListener = l;
        getBitmapFromAlbum(new XinydInterface.OnGetBitmapFromAlbumListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                new GameChatImageWindow(Constant.activity, bitmap, pickedSize).showWindow();
            }

            @Override
            public void onFailed() {
                LocalPictureHelper.onFailed();
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_ALBUM && requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        XinydInterface.OnGetBitmapFromAlbumListener l = mOnGetBitmapListener;
        mOnGetBitmapListener = null;
        if (l == null) {
            return;
        }
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (requestCode == REQUEST_CODE_CAMERA) {
                    bitmap = (Bitmap) data.getParcelableExtra("data");
                } else {
                    bitmap = readBitmap(data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            l.onSuccess(bitmap);
        } else {
            l.onFailed();
        }
    }

    private static Bitmap readBitmap(Uri uri) throws Exception {
        InputStream in = Constant.activity.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        byte[] bytes = out.toByteArray();
        pickedSize = bytes.length;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Scales a wider bitmap down to the width, keeping its ratio. A narrower one is returned as it
     * is.
     */
    public static Bitmap compressBitmapToFixedWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() <= width) {
            return bitmap;
        }
        float scale = width * 1.0f / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG under the app's pictures directory and reports it as the chosen
     * image.
     */
    public static void saveBitmapToLocal(Bitmap bitmap) {
        File picturesDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dir = picturesDir == null ? new File(Constant.activity.getFilesDir(), "Pictures") : picturesDir;
        if (!dir.exists()) dir.mkdirs();
        String path = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        if (compressBitmap(bitmap, path, 100) > 0) {
            onSuccess(bitmap, path);
        } else {
            onFailed();
        }
    }

    /**
     * Lowers the JPEG quality step by step until the file at path is at most maxBytes. False when
     * even the lowest quality is too big or the file cannot be written.
     */
    public static boolean compressToTargetSize(Bitmap bitmap, String path, long maxBytes) {
        for (int quality = 100; quality > 0; quality -= 10) {
            long size = compressBitmap(bitmap, path, quality);
            if (size <= 0) {
                return false;
            }
            if (size <= maxBytes) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the bitmap to path as a JPEG of the given quality and returns the file's size, or 0
     * when it cannot be written.
     */
    public static long compressBitmap(Bitmap bitmap, String path, int quality) {
        try {
            File file = new File(path);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            return file.length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void onSuccess(Bitmap bitmap, String path) {
        XinydUtils.logD("chat image: " + path);
        XinydInterface.onSelectChatImageListener l = mOnSelectChatImageListener;
        mOnSelectChatImageListener = null;
        if (l != null) {
            l.onSuccess(bitmap.getWidth(), bitmap.getHeight(), path);
        }
    }

    public static void onFailed() {
        XinydInterface.onSelectChatImageListener l = mOnSelectChatImageListener;
        mOnSelectChatImageListener = null;
        if (l != null) {
            l.onFailed();
        }
    }
}
