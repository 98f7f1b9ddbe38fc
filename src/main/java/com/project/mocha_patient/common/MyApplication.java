/*
 * Application subclass that holds the logged-in LoginUser. It loads the user lazily from the JSON
 * string stored under "login_session" and writes it back on each setSession.
 */
package com.project.mocha_patient.common;

import android.app.Application;

import com.project.mocha_patient.session.LoginUser;

public class MyApplication extends Application {

    private LoginUser session;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public LoginUser getSession() {
        // The stored JSON is parsed only while no session is cached. If parsing yields null, each
        // later call reads storage again.
        if (session == null) {
            String json = PreferenceStore.getString2(getBaseContext(), "login_session");
            session = JsonUtil.fromJson(json, LoginUser.class);
            if (session != null) {
                Logger.log("MyApplication get >>> " + session.toString());
            }
        }
        return session;
    }

    /**
     * The session is persisted as JSON and kept in memory. A null session is stored and logged
     * as null.
     */
    public void setSession(LoginUser session) {
        this.session = session;
        PreferenceStore.putString(getBaseContext(),
                "login_session", JsonUtil.toJson(session));
        Logger.log("MyApplication set >>> " + String.valueOf(session));
    }

}
