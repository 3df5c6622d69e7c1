package com.wellero.android.trueagent.hybrid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrueAgentProtocolAdapterTest {
    /** A page names its commands; the app's adapter gives each the code that the components filter on. */
    @Test
    public void pageNamesMapToCommandCodes() {
        TrueAgentProtocolAdapter adapter = new TrueAgentProtocolAdapter();
        assertEquals("whp://", adapter.getProtocol());
        assertEquals(1308, adapter.getAction("signin"));
        assertEquals(262152, adapter.getAction("call"));
        assertEquals(1822, adapter.getType("camera"));
        assertEquals(589834, adapter.getType("api"));
    }
}
