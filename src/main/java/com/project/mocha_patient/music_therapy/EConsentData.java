/*
 * Plain holder with package-visible fields and no methods, so classes in this package read and
 * write the values directly.
 */
package com.project.mocha_patient.music_therapy;

public class EConsentData {

    String participantName;
    String obtainPrintName;
    String patientPrintName;
    String obtainSignatureUrl;
    String patientSignatureUrl;
    String obtainSignatureDate;
    String patientSignatureDate;
    String obtainTitle;
    String subjectNumber;
    int allowFutureContact;

}
