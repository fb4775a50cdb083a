package com.google.android.gms.games;

import android.app.Activity;

/** Part of the Play Games stand-in (see PlayGamesSdk). */
public final class PlayGames {

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
