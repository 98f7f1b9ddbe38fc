/*
 * Carries one request's status code and body text; the code starts at 400, so a result filled only
 * with an error message still reads as a failure.
 */
package com.project.mocha_patient.network;

public final class HttpResponseData {

    private int statusCode=400;
    private String content=null;

    public String getContent() {
        return content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRequestId(int id){

    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }


}
