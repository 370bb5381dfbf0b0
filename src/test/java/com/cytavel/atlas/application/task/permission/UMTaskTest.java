/*
 * Runs UMTask once with no privacy agreement on record and expects its companion's initialized
 * flag to stay false. The flag is reset first because it is held on the companion object and
 * outlives a single run.
 */
package com.cytavel.atlas.application.task.permission;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UMTaskTest {
    /** Without the privacy agreement the analytics SDK is not started. */
    @Test
    public void umengWaitsForThePrivacyAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        UMTask.Companion.setInitialized(false);
        new UMTask(app).run();
        assertFalse(UMTask.Companion.isInitialized());
    }
}
