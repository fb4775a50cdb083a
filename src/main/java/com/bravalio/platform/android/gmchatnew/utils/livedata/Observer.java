package com.bravalio.platform.android.gmchatnew.utils.livedata;

/**
 * Receives each value set on a LiveData it observes.
 */
public interface Observer<T> {
    void onChanged(T t);
}
