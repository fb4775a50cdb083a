/*
 * Declares an empty abstract base class whose only member is a public no-argument constructor.
 */
package com.bravalio.platform.android.facebook;

public abstract class FacebookBase {
    public FacebookBase() {
    }
}
