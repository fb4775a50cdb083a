package com.bravalio.platform.android.ping;

/**
 * The outcome of pinging one address: the IP it resolved to, the share of probes lost (percent)
 * and the average delay of those answered (ms).
 */
public class PingResult {
    private final String targetIp;
    private final double lossRate;
    private final double averageDelay;

    public PingResult(String targetIp, double lossRate, double averageDelay) {
        this.targetIp = targetIp;
        this.lossRate = lossRate;
        this.averageDelay = averageDelay;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public double getLossRate() {
        return lossRate;
    }

    public double getAverageDelay() {
        return averageDelay;
    }
}
