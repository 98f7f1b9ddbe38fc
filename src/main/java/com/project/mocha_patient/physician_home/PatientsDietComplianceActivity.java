/*
 * Diet variant of the compliance list: it requests diet compliance for the session user over the
 * chosen range and, on a tap, opens the single-patient diet screen with the entry's description as
 * "UserName" and its score as "CaloriesGoal".
 */
package com.project.mocha_patient.physician_home;

import android.content.Intent;

import com.project.mocha_patient.network.ApiUrls;

public class PatientsDietComplianceActivity extends PatientsComplianceActivity{

    @Override
    public String buildRequestUrl(String startDate, String endDate)
    {
        String url = ApiUrls.getDietComplianceUrl(this.session.username,
                this.session.token, startDate,endDate);
        return url;
    }

    @Override
    public void onPatientSelected(ChartEntry item)
    {
        Intent intent = new Intent(this, OnePaitentDietComplianceActivity.class);

        intent.putExtra("UserName", item.getDescription());
        intent.putExtra("CaloriesGoal",item.getScore());

        this.startActivity(intent);
    }
}
