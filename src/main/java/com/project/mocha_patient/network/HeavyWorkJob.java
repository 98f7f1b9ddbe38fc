/*
 * Runs scheduled background work chosen by the DATA_TYPE extra; type 0 downloads the end-user
 * license agreement page and stores it in preferences.
 */
package com.project.mocha_patient.network;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;

public final class HeavyWorkJob extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {

        // A missing DATA_TYPE key reads as 0 through getInt's default, so it also starts the
        // download; any other value does nothing.
        int type = params.getExtras().getInt("DATA_TYPE");
        if (type == 0) {
            fetchLicenseAgreement(params);
        }

        return false;
    }

    private void fetchLicenseAgreement(final JobParameters params) {
        final VolleyRequest request = VolleyRequest.create(this);

        request.setUrl("https://203.0.113.10/MOCHA/license/end_user_license_agreement.html");
        request.setMethod(VolleyRequest.HttpMethod.GET);

        request.setResponseListener(new VolleyRequest.VolleyResponseListener() {
            @Override
            public void onResponse(String response, Object obj) {
                // Only a non-blank body is saved under END_USER_LICENSE_AGREEMENT and ends the
                // job; an empty body, like an error, leaves the stored copy unchanged and
                // jobFinished uncalled.
                if (response != null && !response.trim().isEmpty()) {
                    PreferenceStore.putString(HeavyWorkJob.this, "END_USER_LICENSE_AGREEMENT", response);
                    jobFinished(params, false);     // completed the job and do not reschedule the job.
                }
            }
        });

        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // do nothing.
            }
        });

        request.send();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
