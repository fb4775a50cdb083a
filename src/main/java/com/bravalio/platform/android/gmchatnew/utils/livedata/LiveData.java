package com.bravalio.platform.android.gmchatnew.utils.livedata;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A value holder whose observers are called on the main thread each time a value is set. A value
 * set on another thread (the poll timer, the network thread) is handed to the main thread first.
 */
public class LiveData<T> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ArrayList<Observer<T>> observers = new ArrayList<>();
    private volatile T value;

    public LiveData() {
    }

    public LiveData(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void observe(Observer<T> observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public void setValue(final T value) {
        this.value = value;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(value);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(value);
                }
            });
        }
    }

    private void dispatch(T value) {
        ArrayList<Observer<T>> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        for (Observer<T> observer : copy) {
            observer.onChanged(value);
        }
    }
}
