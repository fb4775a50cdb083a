package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Part of the Play Games stand-in (see PlayGamesSdk): there is no current player. */
public class PlayersClient {

    public Task<Player> getCurrentPlayer() {
        return Tasks.forException(new IllegalStateException("No player is signed in to Play Games"));
    }
}
