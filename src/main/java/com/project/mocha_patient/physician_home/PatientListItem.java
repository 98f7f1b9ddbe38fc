/*
 * The common shape of one patient row in the physician's patient lists: the patient list
 * (PatientListItemData) and the pick-patients list of group editing (PickPatientListItemData)
 * both show a patient by user name, first and last name, head image and program.
 */
package com.project.mocha_patient.physician_home;

public interface PatientListItem {
    String getPatientUserName();

    String getFirstName();

    String getLastName();

    String getHeadImage();

    int getProgramId();
}
