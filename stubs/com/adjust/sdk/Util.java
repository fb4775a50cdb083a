package com.adjust.sdk;

import java.util.Map;

/**
 * Stand-in for the Adjust SDK's Util (not served here): tells Adjust's silent uninstall-tracking
 * pushes from the game's own, by the marker key such a push carries.
 */
public class Util {
    public static boolean isAdjustUninstallDetectionPayload(Map<String, String> payload) {
        return payload != null && "uninstall".equals(payload.get("adjust_purpose"));
    }
}
