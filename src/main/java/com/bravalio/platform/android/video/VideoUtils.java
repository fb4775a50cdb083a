/*
 * Two entry points for video. playVideo opens VideoActivity and prefers a cached copy in the local
 * "video" folder. uploadVideo lets the user pick a gallery video, which is then checked,
 * thumbnailed, compressed and uploaded. uploadVideo only launches the picker: the host activity
 * must pass its result to onActivityResult, which recognizes request code 1016 and reports through
 * the listener that uploadVideo stored in a static field. Failure codes: 995 no URI, 996 no
 * cursor, 997 empty cursor or refused permission, 998 compression failed, 999 over 16 s, -1
 * exception; otherwise the server's error_code.
 */
package com.bravalio.platform.android.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.videocompressor.VideoCompress;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoUtils {
    /**
     * Shared between uploadVideo and the later onActivityResult call. A second uploadVideo
     * replaces it, so only the latest caller hears the result.
     */
    private static XinydInterface.onUploadVideoListener mOnUploadVideoListener;

    public static void playVideo(String videoUrl){
        // The file name is the text after the last slash, e.g. ".../clips/intro.mp4" gives
        // "intro.mp4". With no slash, lastIndexOf returns -1 and the whole string is used.
        String videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        XinydUtils.logE("videoName ---> " + videoName);
        File localFile = XinydFileUtils.getLocalFile(null, "video", videoName);
        // A cached file with that name is used instead of the remote URL, so VideoActivity
        // receives a local absolute path.
        if(localFile.exists()){
            videoUrl = localFile.getAbsolutePath();
        }
        XinydUtils.logE("videoUrl: " + videoUrl);
        Intent intent = new Intent(Constant.activity, VideoActivity.class);
        intent.putExtra("url",videoUrl);
        Constant.activity.startActivity(intent);
    }

    public static void uploadVideo(XinydInterface.onUploadVideoListener callback){
        mOnUploadVideoListener = callback;
        // Storage permission is checked first. If it is missing, the picker opens only after the
        // request succeeds, with the same request code.
        if(XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            //读写权限已开通
            Intent chooseVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            chooseVideoIntent.setType("video/*");
            // 1016 must match the code tested in onActivityResult.
            Constant.activity.startActivityForResult(chooseVideoIntent,1016);
        }else {
            //读写权限未开通
            XinydPermission.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XinydInterface.onRequestPermissionListener() {
                @Override
                public void onSuccessed() {
                    Intent chooseVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    chooseVideoIntent.setType("video/*");
                    Constant.activity.startActivityForResult(chooseVideoIntent,1016);
                }

                @Override
                public void onFailed(int errorCode) {
                    if(mOnUploadVideoListener != null){
                        // A refused permission reports 997, the same code as an empty cursor.
                        mOnUploadVideoListener.onFailed(997);
                    }
                }
            });
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // Other request codes and cancelled picks are ignored, and the listener is not called.
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {
            //图库返回的视频
            Uri videoUri = data.getData();
            ContentResolver videoResolver = Constant.activity.getContentResolver();
            if(videoUri != null) {
                Cursor cursor = videoResolver.query(videoUri,null,null,null,null);
                if(cursor != null){
                    if(cursor.moveToFirst()){
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        XinydUtils.logE("duration ----> " + duration);
                        // DURATION is in milliseconds: a 15000 ms clip passes and a 16001 ms clip
                        // fails with 999. The cursor is closed before this early return.
                        if(duration > 16000){
                            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("upload_video_limit"));
                            if(mOnUploadVideoListener != null){
                                mOnUploadVideoListener.onFailed(999);
                            }
                            cursor.close();
                            return;
                        }
                        long currentTime = System.currentTimeMillis();
                        String fileType = "mp4";
                        // The video and thumbnail names share one timestamp, e.g.
                        // "video_<gameID>_<deviceID>_<millis>.mp4" and
                        // "video_one_image_..._<millis>.png", so both belong to one pick.
                        final String videoName = "video_" + Constant.gameID + "_" +Constant.deviceID + "_" + currentTime + "." + fileType;
                        String videoImageName = "video_one_image_" + Constant.gameID + "_" +Constant.deviceID + "_" + currentTime + "." + "png";
                        int thum = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        XinydUtils.logE("imageId ----> " + thum);
                        // The thumbnail is looked up by the media row's _ID and saved only when it
                        // is non-null. On success the saveFile path is still reported, with width
                        // and height 0 when there is no bitmap.
                        Bitmap oneBitmap = MediaStore.Video.Thumbnails.getThumbnail(videoResolver, thum, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        File saveFile = XinydFileUtils.getLocalFile(null, "video", videoImageName);
                        if(oneBitmap != null){
                            XinydPictureUtils.saveBitmapToLocal(oneBitmap, saveFile);
                        }
                        final long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        XinydUtils.logE("size ----> " + videoSize);
                        // DATA gives the source file path used as compression input. The cursor is
                        // closed once every needed column has been read and before compression
                        // starts.
                        String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        XinydUtils.logE("path ----> " + videoPath);
                        cursor.close();
                        final File videoFile = XinydFileUtils.getLocalFile(null, "video", videoName);
                        XinydUtils.logE("videoFile: " + videoFile.getAbsolutePath());
                        // The compressed output goes to the local "video" folder under the
                        // generated name. The upload begins only in onSuccess.
                        VideoCompress.compressVideoLow(videoPath , videoFile.getAbsolutePath(), new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {
                                XinydUtils.logE("compressVideoHigh start");

                            }

                            @Override
                            public void onSuccess() {
                                XinydUtils.logE("compressVideoHigh onsuccess");
                                // The upload runs on a new thread, so from here on the listener's
                                // onSuccess and onFailed are called off the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<String,String> map = new HashMap<String, String>();
                                            map.put("type","sdk");
                                            map.put("game_id", String.valueOf(Constant.gameID));
                                            map.put("device_id",Constant.deviceID);
                                            // A multipart upload of the compressed file as the
                                            // "video_file" field, with type, game_id and device_id
                                            // form fields.
                                            String resultStr = XinydFileUtils.uploadFile(Constant.platformURL + "apis/sdk/upload_gm_video", videoFile,map,"video_file","video/mp4",false);
                                            XinydUtils.logE("upload_gm_video: " + resultStr);
                                            JSONObject resultObj = new JSONObject(resultStr);
                                            // A missing error_code counts as -1. A value of 0
                                            // means success, and the "data" string is taken as the
                                            // uploaded video's URL.
                                            int errorCode = resultObj.optInt("error_code",-1);
                                            if(errorCode == 0){
                                                String videoUrl = resultObj.optString("data","");
                                                if(mOnUploadVideoListener != null){
                                                    mOnUploadVideoListener.onSuccess(oneBitmap != null ? oneBitmap.getWidth() : 0,oneBitmap != null ? oneBitmap.getHeight() : 0,saveFile.getAbsolutePath(),videoUrl);
                                                }
                                            }else {
                                                if(mOnUploadVideoListener != null){
                                                    mOnUploadVideoListener.onFailed(errorCode);
                                                }
                                            }

                                        } catch (Exception e) {
                                            // Upload and parse exceptions are printed and
                                            // reported as a failure with -1.
                                            e.printStackTrace();
                                            if(mOnUploadVideoListener != null){
                                                mOnUploadVideoListener.onFailed(-1);
                                            }
                                        }
                                    }
                                }).start();

                            }

                            @Override
                            public void onFail() {
                                XinydUtils.logE("compressVideoHigh onfailed");
                                if(mOnUploadVideoListener != null){
                                    mOnUploadVideoListener.onFailed(998);
                                }
                            }

                            @Override
                            public void onProgress(float percent) {
                                XinydUtils.logE("compressVideoHigh onProgress: " + percent);
                            }
                        });

                    }else {
                        XinydUtils.logE("cursor is not move to first");
                        cursor.close();
                        if(mOnUploadVideoListener != null){
                            mOnUploadVideoListener.onFailed(997);
                        }
                    }
                }else {
                    XinydUtils.logE("cursor is null");
                    if(mOnUploadVideoListener != null){
                        mOnUploadVideoListener.onFailed(996);
                    }
                }

            }else {
                XinydUtils.logE("video uri is null");
                if(mOnUploadVideoListener != null){
                    mOnUploadVideoListener.onFailed(995);
                }
            }
        }
    }
}
