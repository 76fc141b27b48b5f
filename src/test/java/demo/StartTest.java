package demo;

import static org.junit.Assert.assertEquals;

import host.AppCase;

import org.junit.Test;

public class StartTest extends AppCase {

    @Test
    public void sdkInitAnswersAfterTheAppStarted() throws Exception {
        JSBridge.sdkInit();
        settle();
        assertEquals("0", reply("sdkInitBack").getString("status"));
    }
}
