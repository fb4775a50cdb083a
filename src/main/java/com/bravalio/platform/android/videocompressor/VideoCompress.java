package com.bravalio.platform.android.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a picked video for upload. This is not a transcoder: re-encoding to a lower bitrate is
 * out of reach here, so the video is copied through unchanged to the destination, on a background
 * thread, with the copy's progress reported in percent. Callbacks arrive on the main thread.
 */
public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                File src = new File(srcPath);
                final long total = src.length();
                try (InputStream in = new FileInputStream(src);
                     OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buf = new byte[64 * 1024];
                    long done = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        final float percent = total > 0 ? done * 100f / total : 100f;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
