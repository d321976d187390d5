package com.zenrotor.sdkmaster.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import sdk.core.data.SessionData;
import stubserver.StubServer;

public class InitTest extends SdkTestCase {
    @Test
    public void initEndsInSuccessWithTheStartUpSettings() {
        this.init();
        assertEquals(30, InnerSdkManager.heartbeatTime);
        assertEquals(Arrays.asList("qq", "wx"), SessionData.oauthList);
        assertEquals("init", StubServer.events().get(0).get("event").getAsString());
    }
}
