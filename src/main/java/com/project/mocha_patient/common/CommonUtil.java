package com.project.mocha_patient.common;

/**
 * Small helpers shared by the records.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * make the id of a new record: records are keyed by their date.
     * @param days offset from today in days (0 = today).
     * @return the date string of today plus the given days.
     */
    public static String makeId(int days) {
        return AppUtils.dateStringAfterDays(days);
    }
}
