// Stand-in for the YunCeng anti-cheat SDK: it does the local work for real (this machine's
// addresses, a name lookup for the proxy, a session token it keeps) and talks to no cloud service.
package com.aliyun.security.yunceng.android.sdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;

public class YunCeng {
    /** Result codes: 0 success, the others as the real SDK's negative codes. */
    public static final int SUCCESS = 0;
    public static final int ERR_NOT_INIT = -1;
    public static final int ERR_BAD_PARAM = -2;
    public static final int ERR_LOOKUP = -3;

    private static String session;

    /** Both keys must be non-empty; the session token is derived from them and a random salt. */
    public static synchronized int initEx(String appKey, String appSecret) {
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            return ERR_BAD_PARAM;
        }
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((appKey + ":" + appSecret + ":").getBytes("UTF-8"));
            digest.update(salt);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            session = hex.toString();
            return SUCCESS;
        } catch (Exception e) {
            return ERR_BAD_PARAM;
        }
    }

    /** ipBuf gets this machine's IPv4 addresses, ipInfo "name=address" per interface, ';'-joined. */
    public static synchronized int getLocalIpInfo(StringBuffer ipBuf, StringBuffer ipInfo) {
        if (session == null) {
            return ERR_NOT_INIT;
        }
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        ipBuf.append(ipBuf.length() == 0 ? "" : ";").append(address.getHostAddress());
                        ipInfo.append(ipInfo.length() == 0 ? "" : ";").append(nic.getName()).append('=').append(address.getHostAddress());
                    }
                }
            }
            return SUCCESS;
        } catch (Exception e) {
            return ERR_LOOKUP;
        }
    }

    /** Looks the domain up; the proxy is the address found, on the port the caller gave. */
    public static synchronized int getProxyTcpByDomain(String domain, String type, String portBuf, String testString, StringBuffer ip, StringBuffer port) {
        if (session == null) {
            return ERR_NOT_INIT;
        }
        if (domain == null || domain.isEmpty()) {
            return ERR_BAD_PARAM;
        }
        try {
            return getProxyTcpByIp(InetAddress.getByName(domain).getHostAddress(), type, portBuf, testString, ip, port);
        } catch (Exception e) {
            return ERR_LOOKUP;
        }
    }

    /** The proxy of a literal address is that address, on the port the caller gave. */
    public static synchronized int getProxyTcpByIp(String address, String type, String portBuf, String testString, StringBuffer ip, StringBuffer port) {
        if (session == null) {
            return ERR_NOT_INIT;
        }
        if (address == null || address.isEmpty() || portBuf == null || !portBuf.matches("\\d{1,5}")) {
            return ERR_BAD_PARAM;
        }
        ip.append(address);
        port.append(portBuf);
        return SUCCESS;
    }

    public static synchronized int GetSession(StringBuffer buf) {
        if (session == null) {
            return ERR_NOT_INIT;
        }
        buf.append(session);
        return SUCCESS;
    }

    public static synchronized void reportUserData(int type, String war, int level) {
    }
}
