package xyd.platform.android.line;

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
 * Stand-in for the maker's LINE login module (a sign-in service that can't be had here). As the
 * module does, it starts itself with the app: the manifest declares it as a content provider, whose
 * onCreate registers its login with XinydLibSupporter under the code "line". A login signs in, with
 * no LINE app to ask, the LINE user made from the device (the same device is always the same user)
 * and hands the SDK its user id, name and a new access token.
 */
public class XinydLine extends ContentProvider implements XinydLibEvent.TpLoginHandler {
    @Override
    public boolean onCreate() {
        XinydLibSupporter.registerTpLoginHandler("line", this);
        return true;
    }

    @Override
    public void login(XinydInterface.onThirdPartyLoginListener listener) {
        String userId = "U" + XinydUtils.md5("line:" + Constant.deviceID);
        listener.onSuccessed(XinydThirdPartyUtils.getParams(userId, "LINE user " + userId.substring(1, 7),
                UUID.randomUUID().toString(), ""));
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
