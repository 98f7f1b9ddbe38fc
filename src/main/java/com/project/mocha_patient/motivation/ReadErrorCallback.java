/*
 * Stateless error listener shared as a single instance by the read request; it only logs the error
 * text it is given.
 */
package com.project.mocha_patient.motivation;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.network.HttpRequest;

final class ReadErrorCallback implements HttpRequest.ApiErrorListener {
    public static final ReadErrorCallback INSTANCE = new ReadErrorCallback();

    ReadErrorCallback() {
    }

    @Override // com.project.mocha_patient.network.HttpRequest.ApiErrorListener
    public final void onError(String message) {
        Logger.log("Error->" + message);
    }
}
