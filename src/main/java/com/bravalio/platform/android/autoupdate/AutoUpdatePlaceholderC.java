/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.bravalio.platform.android.autoupdate;

public abstract class AutoUpdatePlaceholderC {
}
