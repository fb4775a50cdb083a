/*
 * Declares an empty abstract base type in the web pay package.
 */
package com.bravalio.platform.android.webPay;

public abstract class WebPayBase {

}
