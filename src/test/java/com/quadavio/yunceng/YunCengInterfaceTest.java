/*
 * Checks that YunCengInterface, once init answers 0, returns JSON strings from local work: a
 * session with result 0 that is identical on every call, local addresses that include the loopback
 * one, and a proxy on the caller's port.
 */
package com.quadavio.yunceng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YunCengInterfaceTest {

    @Test
    public void answersFromTheLocalWorkOnceInitialised() throws Exception {
        assertEquals(0, YunCengInterface.init("app-key", "app-secret"));

        JSONObject session = new JSONObject(YunCengInterface.getSession());
        assertEquals(0, session.getInt("result"));
        assertEquals(session.toString(), YunCengInterface.getSession());

        JSONObject ipInfo = new JSONObject(YunCengInterface.getIpInfo());
        assertTrue(ipInfo.getString("ipBuf").contains("127.0.0.1"));

        JSONObject proxy = new JSONObject(YunCengInterface.getProxyTcpByDomain("localhost", "tcp", "443", ""));
        assertEquals(0, proxy.getInt("result"));
        assertEquals("443", proxy.getString("port"));
        // A literal address comes back unchanged as the proxy ip.
        assertEquals("127.0.0.2", new JSONObject(YunCengInterface.getProxyTcpByIp("127.0.0.2", "tcp", "80", "")).getString("ip"));
    }
}
