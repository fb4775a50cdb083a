package com.bravalio.platform.android.track;

/**
 * How a tracked event's data is encoded for the pub/sub queue (PubSubData.mode).
 */
public class DataMode {
    public static final int DATA_MODE_JSON = 1;
    public static final int DATA_MODE_PROTOBUF = 2;
}
