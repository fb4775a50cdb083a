package com.bravalio.platform.android.ping;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Probes an address count times. "host:port" is probed by opening a TCP connection to that port
 * (what a game server connection needs); a bare host by an echo request, which needs no ping
 * binary or privileges.
 */
public class Ping {
    private static final int TIMEOUT_MS = 1000;

    /** Null when the host can't be resolved. */
    public PingResult ping(String address, int count) {
        String host = address;
        int port = -1;
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            try {
                port = Integer.parseInt(address.substring(colon + 1));
                host = address.substring(0, colon);
            } catch (NumberFormatException ignored) {
            }
        }
        InetAddress target;
        try {
            target = InetAddress.getByName(host);
        } catch (Exception e) {
            return null;
        }
        int answered = 0;
        long totalNanos = 0;
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            if (probe(target, port)) {
                answered++;
                totalNanos += System.nanoTime() - start;
            }
        }
        double lossRate = count == 0 ? 100 : (count - answered) * 100.0 / count;
        double averageDelay = answered == 0 ? 0 : totalNanos / 1e6 / answered;
        return new PingResult(target.getHostAddress(), lossRate, averageDelay);
    }

    private static boolean probe(InetAddress target, int port) {
        if (port < 0) {
            try {
                return target.isReachable(TIMEOUT_MS);
            } catch (Exception e) {
                return false;
            }
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(target, port), TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The IP host resolves to, or "" when it can't be resolved. */
    public static String getTargetIP(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
