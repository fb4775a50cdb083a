/*
 * Declares an empty abstract base class with no members.
 */
package com.dorbeno.savagesurvival;

public abstract class SdkBaseDelta {
}
