/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.bravalio.platform.android.privacy;

public abstract class PrivacyBase {
}
