/*
 * Keeps one process-wide copy of session data in static fields. saveSession overwrites all six
 * fields at once; before it runs, accountId reads "unknown" and token is null.
 */
package com.project.mocha_patient.session;

/**
 * 登录后没有被注销前的用户保存的用户信息
 */
public final class SessionInfo {
    public static String firstName = "";
    public static String lastName = "";
    public static String accountId = "unknown";
    public static double weight = 0.0;
    public static String token = null;
    public static boolean isValid = false;

    public static void saveSession(String username, String accountId, String firstName,
                                   String lastName, double weight, String token, boolean isValid) {
        SessionInfo.firstName = firstName;
        SessionInfo.lastName = lastName;
        SessionInfo.accountId = accountId;
        SessionInfo.weight = weight;
        SessionInfo.token = token;
        SessionInfo.isValid = isValid;
    }
}
