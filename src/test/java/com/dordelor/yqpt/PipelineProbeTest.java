package com.dordelor.yqpt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipelineProbeTest {
    @Test
    public void appStarts() throws Exception {
        assertEquals("舆情平台", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(TheApp.class, RuntimeEnvironment.getApplication().getClass());
        stubserver.StubServer.shared();
    }
}
