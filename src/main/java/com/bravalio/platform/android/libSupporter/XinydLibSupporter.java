/*
 * Holds a static registry of library names and, per library, listeners for after-login, database
 * and package-info events, plus payment and third-party login handlers; each handle method passes
 * an event to whatever is registered for it. A library must first be added with registerLib,
 * because the three register listener methods refuse names not in libs, and the after-login,
 * database and package-info dispatchers walk libs in registration order. Payment handlers are
 * keyed by lower-cased name and third-party login handlers by lib, and neither is checked against
 * libs. All the collections are static fields created on first registration.
 */
package com.bravalio.platform.android.libSupporter;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class XinydLibSupporter
{
    /**
     * Registered library names in insertion order, without duplicates; null until the first
     * registerLib call.
     */
    private static ArrayList<String> libs;

    /**
     * Library names that callers can pass as the lib argument.
     */
    public static final String LIB_AMAZON = "LIB_AMAZON";
    public static final String LIB_ONE_STORE = "LIB_ONE_STORE";
    public static final String LIB_EPIC = "LIB_EPIC";
    public static final String LIB_AU_MARKET = "LIB_AU_MARKET";

    /**
     * Each map is keyed by lib and created on first registration, so a null map means nothing of
     * that kind has been registered; put replaces any earlier entry for the same lib.
     */
    private static HashMap<String, XinydLibEvent.OnAfterLoginListener> afterLoginListenerMap;
    private static HashMap<String, XinydLibEvent.OnDatabaseListener> databaseListenerMap;
    private static HashMap<String, XinydLibEvent.OnPackageInfoListener> packageInfoListenerMap;
    private static HashMap<String, XinydLibEvent.PaymentHandler> paymentHandlerMap;
    private static HashMap<String, XinydLibEvent.TpLoginHandler> tpLoginHandlerMap;

    /**
     * Returns false while no lib has been registered, instead of failing on the null list.
     */
    private static boolean checkLibExist(String lib) {
        if (libs != null) {
            return libs.contains(lib);
        }
        return false;
    }

    /**
     * The lookup uses the lower-cased name, matching how registerPaymentHandler stores it. A name
     * mapped to null counts as missing.
     */
    public static boolean checkPaymentHandler(String handlerName) {
        // Null or empty names return false without logging.
        if (TextUtils.isEmpty(handlerName)) {
            return false;
        }
        String checkHandlerName = handlerName.toLowerCase();
        if (paymentHandlerMap != null) {
            if (paymentHandlerMap.containsKey(checkHandlerName)) {
                return paymentHandlerMap.get(checkHandlerName) != null;
            }
        }
        // Reached when the map is null or has no entry for the name; a name that is present but
        // mapped to null returns false above without this log.
        XinydUtils.logE("XinydLibSupport: Payment Handler Not Found: " + checkHandlerName);
        return false;
    }

    public static void handleAfterLoginEvents() {
        // Only libs that have a listener are called, in the order they were passed to registerLib;
        // a listener for a lib never registered cannot exist, since the register methods reject
        // it.
        if (afterLoginListenerMap != null && libs != null) {
            for(String lib : libs) {
                XinydLibEvent.OnAfterLoginListener afterLoginListener = afterLoginListenerMap.get(lib);
                if (afterLoginListener != null) {
                    XinydUtils.logD("XinydLibSupport handleAfterLogin lib " + lib);
                    afterLoginListener.onAfterLogin();
                }
            }
        }
    }

    public static void handleDatabaseCreateEvents(SQLiteDatabase db) {
        if (databaseListenerMap != null && libs != null) {
            for(String lib : libs) {
                XinydLibEvent.OnDatabaseListener databaseListener = databaseListenerMap.get(lib);
                if (databaseListener != null) {
                    XinydUtils.logE("XinydLibSupport handleDatabaseCreate lib " + lib);
                    databaseListener.onCreate(db);
                }
            }
        }
    }

    public static void handleDatabaseUpgradeEvents(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (databaseListenerMap != null && libs != null) {
            for(String lib : libs) {
                XinydLibEvent.OnDatabaseListener databaseListener = databaseListenerMap.get(lib);
                if (databaseListener != null) {
                    XinydUtils.logE("XinydLibSupport handleDatabaseUpgrade lib " + lib);
                    databaseListener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }
    }

    public static void handlePackageInfoEvents(JSONObject jsonObject) {
        XinydUtils.logD("XinydLibSupport handlePackageInfo " + libs);
        if (packageInfoListenerMap != null && libs != null) {
            for(String lib : libs) {
                XinydLibEvent.OnPackageInfoListener packageInfoListener = packageInfoListenerMap.get(lib);
                if (packageInfoListener != null) {
                    XinydUtils.logD("XinydLibSupport handlePackageInfo lib " + lib);
                    packageInfoListener.onGetPackageInfo(jsonObject);
                }
            }
        }
    }

    public static void handlePaymentEvent(String handlerName, String productId, String tradeNo, String channelId, String channelParams) {
        // checkPaymentHandler ensures the map exists and holds a non-null handler under the
        // lower-cased name, so the get and pay below cannot meet null; for example,
        // registerPaymentHandler("Amazon", h) stores h under "amazon", so
        // handlePaymentEvent("AMAZON", ...) finds it.
        if (checkPaymentHandler(handlerName)) {
            XinydUtils.logD("XinydLibSupport: Payment Handler Start " + handlerName);
            XinydLibEvent.PaymentHandler paymentHandler = paymentHandlerMap.get(handlerName.toLowerCase());
            paymentHandler.pay(productId, tradeNo, channelId, channelParams);
        }
    }

    public static void handlerTpLoginEvent(String lib, XinydInterface.onThirdPartyLoginListener listener) {
        // Unlike the other dispatchers this targets one lib, does not consult libs, and does
        // nothing when no handler is registered for it.
        if (tpLoginHandlerMap == null) {
            return;
        }
        XinydLibEvent.TpLoginHandler tpLoginHandler = tpLoginHandlerMap.get(lib);
        if (tpLoginHandler != null) {
            XinydUtils.logD("XinydLibSupport: TpLogin Handler " + lib);
            tpLoginHandler.login(listener);
        }
    }

    public static void registerAfterLoginListener(String lib, XinydLibEvent.OnAfterLoginListener listener) {
        // A lib not yet passed to registerLib is rejected and its listener dropped, not queued, so
        // registerLib must be called first; the same holds for the database and package-info
        // listeners.
        if (!checkLibExist(lib)) {
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + lib);
            return;
        }
        if (afterLoginListenerMap == null) {
            afterLoginListenerMap = new HashMap<String, XinydLibEvent.OnAfterLoginListener>();
        }
        XinydUtils.logD("XinydLibSupport registerAfterLoginListener: " + lib);
        afterLoginListenerMap.put(lib, listener);
    }

    public static void registerDatabaseListener(String lib, XinydLibEvent.OnDatabaseListener listener) {
        if (!checkLibExist(lib)) {
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + lib);
            return;
        }
        if (databaseListenerMap == null) {
            databaseListenerMap = new HashMap<String, XinydLibEvent.OnDatabaseListener>();
        }
        XinydUtils.logE("XinydLibSupport registerDatabaseListener: " + lib);
        databaseListenerMap.put(lib, listener);
    }

    public static void registerLib(String lib) {
        XinydUtils.logD("XinydLibSupport registerLib: " + lib);
        if (libs == null) {
            libs = new ArrayList<String>();
        }
        // The list is created even for a null or empty name, which is then ignored; a repeated
        // name is ignored as well, so each lib is kept once.
        if (!TextUtils.isEmpty(lib)) {
            if (!libs.contains(lib)) {
                libs.add(lib);
            }
        }
    }

    public static void registerPackageInfoListener(String lib, XinydLibEvent.OnPackageInfoListener listener) {
        if (!checkLibExist(lib)) {
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + lib);
            return;
        }
        if (packageInfoListenerMap == null) {
            packageInfoListenerMap = new HashMap<String, XinydLibEvent.OnPackageInfoListener>();
        }
        XinydUtils.logD("XinydLibSupport registerPackageInfoListener: " + lib);
        packageInfoListenerMap.put(lib, listener);
    }

    public static void registerPaymentHandler(String handlerName, XinydLibEvent.PaymentHandler paymentHandler) {
        if (paymentHandlerMap == null) {
            paymentHandlerMap = new HashMap<String, XinydLibEvent.PaymentHandler>();
        }
        XinydUtils.logD("XinydLibSupport: Payment Handler Register: " + handlerName);
        // Lower-casing here pairs with the lookups in checkPaymentHandler and handlePaymentEvent;
        // a null name is stored under a null key, which those lookups never reach since empty
        // names are rejected first.
        paymentHandlerMap.put(handlerName == null ? null : handlerName.toLowerCase(), paymentHandler);
    }

    public static void registerTpLoginHandler(String lib, XinydLibEvent.TpLoginHandler loginHandler) {
        XinydUtils.logD("XinydLibSupport registerTpLoginHandler: " + lib);
        if (tpLoginHandlerMap == null) {
            tpLoginHandlerMap = new HashMap<String, XinydLibEvent.TpLoginHandler>();
        }
        // Not checked against libs, so a handler can be stored for any lib name; a later call for
        // the same lib replaces it.
        tpLoginHandlerMap.put(lib, loginHandler);
    }
}
