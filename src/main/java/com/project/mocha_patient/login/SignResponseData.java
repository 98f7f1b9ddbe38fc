/*
 * Holds the sign-in response that JsonUtil parses from the server's JSON, and exposes the fields
 * the login screens pass to LoginUser or use for routing. No setters are present, so the fields
 * are filled only through that parsing. action, message and status have no getter and show up only
 * in toString.
 */
package com.project.mocha_patient.login;

public final class SignResponseData {
    private String regType;
    private String token;
    private String action;
    private String email;
    private String userName;
    private String MRN;
    private String message;
    private String status;
    private String firstName;
    private String lastName;
    /**
     * Both int fields default to 0 when unset, and 0 makes music therapy count as off in the
     * callers.
     */
    private int weight;
    private int musicTherapyEnabled;

    public int getMusicTherapyEnabled() {
        return musicTherapyEnabled;
    }

    public String getRegType() {
        return regType;
    }

    public String getToken() {
        return token;
    }


    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getMRN() {
        return MRN;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        // Only the string fields are listed; weight and musicTherapyEnabled are left out.
        return "SignResponseData{" +
                "regType='" + regType + '\'' +
                ", token='" + token + '\'' +
                ", action='" + action + '\'' +
                ", email='" + email + '\'' +
                ", userName='" + userName + '\'' +
                ", MRN='" + MRN + '\'' +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                '}';
    }
}
