package com.bravalio.platform.android.emulator.checker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Runs the native emulator check for EmulatorChecker in a process of its own (see the manifest),
 * so a crash in the check takes down only this service. Each message is answered to its replyTo
 * with arg1 = ARM, X86, or CRASH when the native library could not be loaded.
 */
public class EmulatorCheckService extends Service {

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message reply = Message.obtain();
            try {
                reply.arg1 = EmulatorChecker.isEmulator() ? EmulatorChecker.X86 : EmulatorChecker.ARM;
            } catch (UnsatisfiedLinkError e) {
                reply.arg1 = EmulatorChecker.CRASH;
            }
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                XinydUtils.logE(e);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
