package com.google.android.play.core.grouping.service;

import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Part of the Play grouping stand-in (see GroupingApiManagerFactory): answers a Bundle whose
 * "token" names the app and the user it was asked for, with a nonce.
 */
public class GroupingApiManager {
    private final String packageName;

    GroupingApiManager(String packageName) {
        this.packageName = packageName;
    }

    public Task<Bundle> requestGroupingApiToken(String userId, IBinder windowToken) {
        Bundle result = new Bundle();
        result.putString("token", packageName + "." + userId + "." + UUID.randomUUID());
        return Tasks.forResult(result);
    }
}
