/*
 * Tests the login screen's start-up work and its help link. On start, the login screen caches the
 * program list in preferences and schedules a job with id 2. The test runs that job's service by
 * hand with built parameters, waits for it to finish, and checks the licence text it stored, which
 * the sign-up screen then shows. The help link opens a view intent on the server's contact page,
 * which is fetched to check that it lists the physician account's email.
 */
package com.project.mocha_patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.webkit.WebView;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.network.HeavyWorkJob;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AppTest {

    /**
     * Starts a fresh login screen with an explicit intent.
     */
    private static LoginActivity login() {
        return start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** The parameters the system hands a job (its id and extras); the constructor is hidden. */
    private static JobParameters paramsOf(JobInfo job) throws Exception {
        // JobParameters has no public constructor, so the first declared constructor taking a
        // PersistableBundle is used. Arguments are matched by type: ints get the job id, booleans
        // false, longs 0, the bundle the job's extras, and any other type stays null.
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (!java.util.Arrays.asList(types).contains(PersistableBundle.class))
                continue;
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) args[i] = job.getId();
                else if (types[i] == boolean.class) args[i] = false;
                else if (types[i] == long.class) args[i] = 0L;
                else if (types[i] == PersistableBundle.class) args[i] = job.getExtras();
            }
            // A hidden constructor is not accessible by default, so access is enabled before
            // calling it.
            c.setAccessible(true);
            return (JobParameters) c.newInstance(args);
        }
        // Reached only when no constructor takes a PersistableBundle.
        throw new AssertionError("no JobParameters constructor");
    }

    @Test
    public void startCachesTheProgramsAndTheJobFetchesTheLicenceShownAtSignUp() throws Exception {
        server.addProgram("Survivors");
        LoginActivity login = login();
        // The program list is fetched asynchronously, so the test polls the cached JSON for the
        // added program.
        waitFor(() -> PreferenceStore.getString2(login, "ds_program_list").contains("\"name\":\"Survivors\""));

        // Robolectric does not run scheduled jobs, so the pending job with id 2 is read from the
        // scheduler and its service is set up and started directly.
        JobInfo job = ((JobScheduler) login.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(2);
        assertEquals(HeavyWorkJob.class.getName(), job.getService().getClassName());
        HeavyWorkJob service = Robolectric.setupService(HeavyWorkJob.class);
        service.onStartJob(paramsOf(job));
        // The job finishes asynchronously; the shadow records the call to jobFinished.
        waitFor(() -> ((ShadowJobService) Shadow.extract(service)).getIsJobFinished());
        // The job stores the licence page it fetched under END_USER_LICENSE_AGREEMENT.
        assertTrue(PreferenceStore.getString2(login, "END_USER_LICENSE_AGREEMENT").contains("stand-in server's licence page"));

        login.findViewById(R.id.sign_up).performClick();
        Activity licence = next(login);
        // Sign-up shows the stored licence through loadData rather than by loading a URL.
        assertTrue(shadowOf((WebView) licence.findViewById(R.id.webView)).getLastLoadData().data.contains("licence page"));
    }

    @Test
    public void helpOpensTheContactPageOnTheServer() throws Exception {
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        LoginActivity login = login();
        login.findViewById(R.id.tvHelpContact).performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The contact page sits under lowercase /mocha/, while the other endpoints use /MOCHA/.
        assertEquals(server.url() + "/mocha/contact.html", view.getDataString());
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("bob@example.com"));
        }
    }
}
