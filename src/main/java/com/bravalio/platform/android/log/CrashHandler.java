/*
 * Records uncaught exceptions to a log file in app storage and sends that file's content to the
 * platform on a later call. init installs the singleton as the default uncaught exception handler,
 * keeps the previous one to chain to, and sets the file path. uncaughtException appends the stack
 * trace to the file before passing the crash on. reportCrash, which needs the path set by init,
 * reads the file and uploads it on a new thread, deleting it only after a successful upload.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.json.JSONArray;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * The handler that was in place before init; it is called after the crash is written so the
     * usual crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler = null;
    private Context mContext;


    //单例模式
    private static CrashHandler sInstance = new CrashHandler();

    private CrashHandler(){}

    public static CrashHandler getInstance(){
        return sInstance;
    }

    /**
     * Captures printStackTrace output, causes included, by printing into an in-memory stream and
     * returning its text.
     */
    public String getExceptionAllInfo(Thread t, Throwable e)
    {
        ByteArrayOutputStream os = null;
        PrintStream ps = null;
        os = new ByteArrayOutputStream();
        ps = new PrintStream(os);
        String m = null;

        e.printStackTrace(ps);

        m = os.toString();
        ps.close();
        try
        {
            if(os!=null)
                os.close();
        }
        catch(Exception x_x)
        {
        }
        return m;
    }

    public void init(Context context)
    {
        // Only runs while mDefaultCrashHandler is null, so once a previous handler has been saved,
        // later init calls change nothing.
        if(mDefaultCrashHandler == null){
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            // Storing the application context rather than the passed one keeps the singleton from
            // holding a shorter-lived context.
            mContext = context.getApplicationContext();
            folderPath = context.getFilesDir().getAbsolutePath() + "/sdkcrash";
            File crashPath = new File(folderPath);

            if(!crashPath.exists()){
                // mkdir creates only the last folder, whose parent is the app's files directory.
                crashPath.mkdir();
            }
            filename = folderPath + "/crash.log";
        }
    }

    private String folderPath;
    private String filename;

    public void reportCrash()
    {
        File file = new File(filename);
        if(file.exists()){
            final String crashContent = XinydFileUtils.readContentFromFile(file);
            // An empty file is left in place and nothing is sent.
            if(!TextUtils.isEmpty(crashContent)){
                XinydUtils.logD("has crash, start report");
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try {
                            HashMap<String, String> param = new HashMap<>();
                            JSONArray array = new JSONArray();
                            SDKErrorData data = new SDKErrorData();
                            // The whole file content becomes one SDKErrorData message, sent as a
                            // one-element JSON array under "data" with type "sdk_crash".
                            data.setMessage(SDKLog.formatData(crashContent, "crash", SDKLog.Level.ERROR));
                            array.put(data.toJson());
                            param.put("type", "sdk_crash");
                            param.put("data", String.valueOf(array));
                            // The file is deleted only on a successful result, so a failed upload
                            // or an exception keeps the crash for the next reportCrash call.
                            if(SdkReport.receiveSdkErrorInfo(param).isSuccess()) {
                                //清空crash
                                XinydUtils.logD("reportCrash onSuccess");
                                file.delete();
                            }
                        } catch (Exception e) {
                            SDKLog.writeExceptionLog(e);
                        }
                    }
                });
                thread.start();
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String errorStr = getExceptionAllInfo(t, e);
        // Written before chaining, since the default handler normally ends the process.
        writeCrash(errorStr);
        if(mDefaultCrashHandler != null){
            mDefaultCrashHandler.uncaughtException(t, e);
        }
    }

    public void writeCrash(String crashInfo){
        // filename is set only by init, so both this and reportCrash rely on init having run.
        File file = new File(filename);
        XinydUtils.logD("crashInfo: " + crashInfo);
        XinydFileUtils.writeContentToFile(file, crashInfo, true);
    }
}
