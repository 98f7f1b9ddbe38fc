/*
 * Holds the token fields as strings, keyed to the app's own user name rather than the remote
 * account, and is stored as JSON by FitbitTokenStore.
 */
package com.project.mocha_patient.fitbit;

public final class FitbitToken {
    private String userName;
    private String accessToken;
    private String userId;
    private String expiresIn;
    private String tokenType;

    /**
     * userId, expiresIn and tokenType are null when the redirect fragment lacked them.
     */
    public FitbitToken(String userName, String accessToken, String userId, String expiresIn, String tokenType) {
        this.userName = userName;
        this.accessToken = accessToken;
        this.userId = userId;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "FitbitToken{" +
                "userName='" + userName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", userId='" + userId + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                ", tokenType='" + tokenType + '\'' +
                '}';
    }
}
