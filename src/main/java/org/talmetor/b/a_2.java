package org.talmetor.b;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }

    /**
     * The MAC address of the first interface that is not loopback and has one, as lower-case hex
     * pairs joined by colons; "" when there is none.
     */
    public String a() throws SocketException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.getHardwareAddress();
            if (ni.isLoopback() || mac == null) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        }
        return "";
    }
}
