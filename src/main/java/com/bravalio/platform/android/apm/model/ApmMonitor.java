package com.bravalio.platform.android.apm.model;

/**
 * One kind of sample (fps, cpu, mem, ping) that XydApm starts at a scene's load and stops at its
 * end.
 */
public interface ApmMonitor {
    void start();

    void stop();
}
