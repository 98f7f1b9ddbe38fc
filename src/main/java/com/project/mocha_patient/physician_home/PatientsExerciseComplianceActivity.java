/*
 * Exercise variant of the compliance list: it requests the exercise compliance summary for the
 * session user over the chosen range and, on a tap, opens the single-patient exercise screen with
 * the username and the current period offset.
 */
package com.project.mocha_patient.physician_home;

import android.content.Intent;

import com.project.mocha_patient.network.ApiUrls;

public class PatientsExerciseComplianceActivity extends PatientsComplianceActivity{

    @Override
    public String buildRequestUrl(String startDate, String endDate)
    {
        String url = ApiUrls.getExerciseComplianceSummaryUrl(this.session.username,
                this.session.token, startDate,endDate);
        return url;
    }

    @Override
    public void onPatientSelected(ChartEntry item)
    {
        Intent intent = new Intent(this, OnePatientExerciseComplianceActivity.class);

        intent.putExtra("UserName", item.getDescription());
        // Sends the range as a day offset, such as -6 for the 7-day choice, instead of date
        // strings.
        intent.putExtra("startDateOffset",this.getPeriodOffset());

        this.startActivity(intent);
    }
}
