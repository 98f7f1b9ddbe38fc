/*
 * Holds a success flag and a message, reachable only from the network package.
 */
package com.project.mocha_patient.network;

public final class ApiStatus {
    boolean success;
    String message;
}
