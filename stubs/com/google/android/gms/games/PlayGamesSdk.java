package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games Services v2 (the registry doesn't serve it), with only the members the
 * SDK calls. Sign-in isn't rebuilt: there is no Play Games app here, so no player is ever signed
 * in, and the calls that need one fail.
 */
public final class PlayGamesSdk {

    public static void initialize(Context context) {
    }
}
