package xyd.platform.android.vk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.libSupporter.XinydLibEvent;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.UUID;

/**
 * Stand-in for the maker's VK login module (a sign-in service that can't be had here). As the
 * module does, it starts itself with the app: the manifest declares it as a content provider, whose
 * onCreate registers its login with XinydLibSupporter under the code "vk". A login signs in, with no
 * VK app to ask, the VK user made from the device (the same device is always the same user, a
 * number as VK's user ids are) and hands the SDK its user id, name and a new access token.
 */
public class XinydVK extends ContentProvider implements XinydLibEvent.TpLoginHandler {
    @Override
    public boolean onCreate() {
        XinydLibSupporter.registerTpLoginHandler("vk", this);
        return true;
    }

    @Override
    public void login(XinydInterface.onThirdPartyLoginListener listener) {
        String userId = String.valueOf(Long.parseLong(XinydUtils.md5("vk:" + Constant.deviceID).substring(0, 7), 16));
        listener.onSuccessed(XinydThirdPartyUtils.getParams(userId, "VK user " + userId, UUID.randomUUID().toString(), ""));
    }

    // The provider only starts the module; it shares no data.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
