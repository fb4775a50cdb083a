package com.google.android.gms.games;

/** Part of the Play Games stand-in (see PlayGamesSdk): a signed-in player, which never comes here. */
public interface Player {

    String getPlayerId();

    String getDisplayName();
}
