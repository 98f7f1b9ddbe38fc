/*
 * Holds an upload reply's username, url, message and status; only message, status and url can be
 * read.
 */
package com.project.mocha_patient.network;

public final class FileUploaderResponse {
    private String username;
    private String url;
    private String message;
    private int status;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
