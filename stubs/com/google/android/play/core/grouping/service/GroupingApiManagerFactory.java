package com.google.android.play.core.grouping.service;

import android.content.Context;

/**
 * Stand-in for the Play grouping client (not served here), with the members the SDK calls. The
 * Play Store that issues grouping tokens can't be had: the manager issues its own (see
 * GroupingApiManager).
 */
public class GroupingApiManagerFactory {
    public static GroupingApiManager create(Context context) {
        return new GroupingApiManager(context.getPackageName());
    }
}
