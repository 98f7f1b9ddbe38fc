/*
 * Declares one constant, value, which the interface makes public, static and final and sets to
 * null.
 */
package com.project.mocha_patient.volley;

public interface VolleyConstants {
    String value = null;
}
