package com.project.mocha_patient.music_therapy;

/*
 * Answers of the exit questionnaire, read from and sent as JSON.
 */
public class ExitQuestionnaireAnswers {
    /**
     * Field names must match the JSON keys exactly, because objects are filled by name through
     * JsonUtil.
     */
    int A1; // Q1, index: 0~4
    int A2; // Q2, index: 0~2
    int A3_1; // Q3
    int A3_2; // Q3
    int A3_3; // Q3
    String A4 = ""; // Q4
    int A5; // Q5, index: 0~1
    int A6; // Q6, index: 0~2
    int A7; // Q7, index: 0~2

    @Override
    public String toString() {
        return super.toString();
    }
}
