package com.quadavio.yunceng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YunCengInterfaceTest {

    @Test
    public void answersFromTheLocalWorkOnceInitialised() throws Exception {
        assertNotEquals(0, YunCengInterface.init("", "secret"));
        assertEquals(0, YunCengInterface.init("app-key", "app-secret"));

        JSONObject session = new JSONObject(YunCengInterface.getSession());
        assertEquals(0, session.getInt("result"));
        assertEquals(64, session.getString("deviceToken").length());
        assertEquals(session.toString(), YunCengInterface.getSession());

        JSONObject ipInfo = new JSONObject(YunCengInterface.getIpInfo());
        assertTrue(ipInfo.getString("ipBuf").contains("127.0.0.1"));

        JSONObject proxy = new JSONObject(YunCengInterface.getProxyTcpByDomain("localhost", "tcp", "443", ""));
        assertEquals(0, proxy.getInt("result"));
        assertEquals("443", proxy.getString("port"));
        assertTrue(proxy.getString("ip").startsWith("127.") || proxy.getString("ip").equals("0:0:0:0:0:0:0:1"));

        assertEquals("127.0.0.2", new JSONObject(YunCengInterface.getProxyTcpByIp("127.0.0.2", "tcp", "80", "")).getString("ip"));
        assertNotEquals(0, new JSONObject(YunCengInterface.getProxyTcpByIp("127.0.0.2", "tcp", "port", "")).getInt("result"));
        assertNotEquals(0, new JSONObject(YunCengInterface.getProxyTcpByDomain("no-such-host.invalid", "tcp", "80", "")).getInt("result"));

        YunCengInterface.reportUserData(1, "war", 3);
        assertTrue(com.aliyun.security.yunceng.android.sdk.YunCeng.reports.contains("1|war|3"));
    }
}
