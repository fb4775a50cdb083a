package com.bravalio.platform.android.apm.fps;

import android.view.Choreographer;

/**
 * Sees every frame the Choreographer draws: it hands each frame's time to the listener and
 * registers itself again for the next frame.
 */
public class FPSFrameCallback implements Choreographer.FrameCallback {
    private final Choreographer choreographer;
    private Choreographer.FrameCallback fpsListener;

    public FPSFrameCallback(Choreographer choreographer) {
        this.choreographer = choreographer;
    }

    public void setFpsListener(Choreographer.FrameCallback fpsListener) {
        this.fpsListener = fpsListener;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (fpsListener != null) {
            fpsListener.doFrame(frameTimeNanos);
        }
        choreographer.postFrameCallback(this);
    }
}
