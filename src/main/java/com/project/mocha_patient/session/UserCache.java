/*
 * Holds three static profile strings, each empty until a caller assigns it.
 */
package com.project.mocha_patient.session;

public final class UserCache {
    public static String firstName = "";
    public static String lastName = "";
    public static String accountId = "";
}
