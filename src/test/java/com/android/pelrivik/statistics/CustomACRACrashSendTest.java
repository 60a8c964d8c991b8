/*
 * Reports a caught exception through the ACRA error reporter, then does by hand what the scheduled
 * send job would do. It reads the one pending job, rebuilds the reporter's configuration from the
 * job's extras and runs a send pass with it. It then reads the crash file through
 * CustomACRACrashSend and expects the exception's class and message in it.
 */
package com.android.pelrivik.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Bundle;

import org.acra.ACRA;
import org.acra.config.CoreConfiguration;
import org.acra.sender.SendingConductor;
import org.acra.util.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A crash caught by the crash reporter the app starts ends up in the statistics crash file. */
@RunWith(RobolectricTestRunner.class)
public class CustomACRACrashSendTest {

    @Test
    public void caughtCrashIsWrittenToTheLocalCrashFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("widget update failed"));

        // The reporter saved the report and scheduled its sending job; run that job's work as the
        // job service does.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one pending job is expected; a second job, or none, fails here before any send
        // runs.
        assertEquals(1, jobs.size());
        CoreConfiguration config = IOUtils.INSTANCE.deserialize(CoreConfiguration.class,
                jobs.get(0).getExtras().getString("acraConfig"));
        assertNotNull(config);
        // The Bundle is a copy of the job's extras, so the send pass reads the same values the job
        // carries.
        new SendingConductor(app, config).sendReports(false, new Bundle(jobs.get(0).getExtras()));

        String log = CustomACRACrashSend.readFile(CustomACRACrashSend.getCrashLogPath(app));
        assertNotNull(log);
        assertTrue(log.contains("IllegalStateException"));
        assertTrue(log.contains("widget update failed"));
    }
}
