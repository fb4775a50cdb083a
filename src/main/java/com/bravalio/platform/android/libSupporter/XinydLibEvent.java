/*
 * Groups five stateless callback interfaces that a library implements: a post-login hook, database
 * create and upgrade hooks, a package-info receiver, a payment handler and a third-party login
 * handler.
 */
package com.bravalio.platform.android.libSupporter;

import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.XinydInterface;

import org.json.JSONObject;

/**
 * The hooks an optional store or login library registers with XinydLibSupporter.
 */
public class XinydLibEvent {

    public interface OnAfterLoginListener {
        void onAfterLogin();
    }

    public interface OnDatabaseListener {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public interface OnPackageInfoListener {
        void onGetPackageInfo(JSONObject packageInfo);
    }

    public interface PaymentHandler {
        void pay(String productId, String tradeNo, String channelId, String channelParams);
    }

    public interface TpLoginHandler {
        /**
         * The login result comes back through the given third-party listener, not as a return
         * value.
         */
        void login(XinydInterface.onThirdPartyLoginListener listener);
    }
}
