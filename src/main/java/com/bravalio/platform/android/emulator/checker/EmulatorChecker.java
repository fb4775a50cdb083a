/*
 * Finds out whether the CPU is ARM or x86, records the answer in Constant.CPUType and
 * Constant.isEmulator, and reports it through a CheckResult. checkEmulator moves to the UI thread
 * and answers at once if CPUType already holds a non-empty value. Otherwise it binds
 * EmulatorCheckService and, once connected, sends a message whose replyTo is a Messenger on
 * ClientHandler. The first message ClientHandler handles, the reply or a delayed CRASH message
 * posted as a timeout, decides the type from arg1, calls the callback and unbinds.
 */
package com.bravalio.platform.android.emulator.checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class EmulatorChecker {

    static {
        // Runs when the class first loads. Without the library, isEmulator throws
        // UnsatisfiedLinkError and EmulatorCheckService answers CRASH.
        try {
            System.loadLibrary("emulator_checker");
        } catch (UnsatisfiedLinkError e) {
            XinydUtils.logE("emulator_checker not loaded: " + e.getMessage());
        }
    }

    /**
     * Values expected in arg1 of a message reaching ClientHandler; any other value is handled like
     * CRASH.
     */
    public static final int CRASH = -1;
    public static final int ARM = 0;
    public static final int X86 = 1;

    /**
     * True from the start of a check until the first reply or timeout is handled. Both the
     * connection callback and the handler test it, so a late or repeated message does nothing.
     */
    private boolean isChecking = false;

    private Messenger sMessenger;
    private Messenger mMessenger;
    private ClientHandler mHandler;
    private CheckResult result;

    static native boolean isEmulator();

    private class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Sends the request only while a check is pending; the message carries no data beyond
            // replyTo, which lets the service answer ClientHandler.
            if(isChecking) {
                sMessenger = new Messenger(service);
                Message msg = Message.obtain();
                msg.replyTo = mMessenger;
                try {
                    sMessenger.send(msg);
                } catch (RemoteException e) {
                    // If the send fails, no reply arrives and the pending timeout later finishes
                    // the check as CRASH.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private ServiceConnection mServiceConnection = new MyServiceConnection();

    private class ClientHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(isChecking) {
                // The service reply and the 3000 ms timeout race; whichever comes first wins.
                // Removing what=0 cancels the pending timeout, and clearing isChecking turns any
                // later message into a no-op.
                removeMessages(0);
                if(msg.arg1 == CRASH) {
                    XinydUtils.logD("模拟器检测收到消息：CRASH");
                    // An empty CPUType leaves nothing cached, so the next checkEmulator call binds
                    // the service again; Constant.isEmulator keeps its previous value.
                    Constant.CPUType = "";
                    result.onReceive("");
                } else if(msg.arg1 == ARM) {
                    XinydUtils.logD("模拟器检测收到消息：ARM");
                    Constant.CPUType = "ARM";
                    Constant.isEmulator = false;
                    result.onReceive("ARM");
                } else if(msg.arg1 == X86) {
                    XinydUtils.logD("模拟器检测收到消息：X86");
                    Constant.CPUType = "X86";
                    Constant.isEmulator = true;
                    result.onReceive("X86");
                } else {
                    XinydUtils.logD("Unexpected cpu type:"+ msg.arg1);
                    Constant.CPUType = "";
                    result.onReceive("");
                }
                isChecking = false;
                try {
                    Constant.activity.unbindService(mServiceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public EmulatorChecker() {

    }

    public interface CheckResult {
        void onReceive(String type);
    }

    private void startCheckService() {

        Intent intent=new Intent(Constant.activity, EmulatorCheckService.class);
        Constant.activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void checkEmulator(final CheckResult result) {
        // Runs on the UI thread so ClientHandler is tied to the main Looper and isChecking is only
        // read and written on that thread.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XinydUtils.logD("开始模拟器检测");
                if(TextUtils.isEmpty(Constant.CPUType)) {
                    isChecking = true;
                    mHandler = new ClientHandler();
                    mMessenger = new Messenger(mHandler);
                    // 超时未收到服务回复时按CRASH处理
                    Message msg = Message.obtain(null, 0, CRASH, 0);
                    // Example: with no reply within 3000 ms this message arrives with arg1 = -1,
                    // so CPUType becomes "" and the callback receives "".
                    mHandler.sendMessageDelayed(msg, 3000);
                    // Stored on the instance because ClientHandler reads this field, not the local
                    // parameter.
                    EmulatorChecker.this.result = result;
                    startCheckService();
                } else {
                    result.onReceive(Constant.CPUType);
                }

            }
        });




    }
}
