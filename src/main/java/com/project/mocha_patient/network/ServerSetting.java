package com.project.mocha_patient.network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The "mocha.server" setting (a Java system property, e.g. http://127.0.0.1:8099).
 * When it is set, the fixed addresses in the code go to that server instead:
 * the app's backend (203.0.113.x) keeps its path, outside hosts keep their host name
 * as the first path segment. Unset, every url stays as it is.
 */
public final class ServerSetting {
    public static final String PROPERTY = "mocha.server";

    private static final Pattern FIXED_ADDRESS = Pattern.compile(
            "^https?://(203\\.0\\.113\\.\\d{1,3}(?::\\d+)?|api\\.nutritionix\\.com|trackapi\\.nutritionix\\.com"
                    + "|api\\.fitbit\\.com|www\\.fitbit\\.com|api\\.spotify\\.com|accounts\\.spotify\\.com)(?=[/?#]|$)",
            Pattern.CASE_INSENSITIVE);

    private ServerSetting() {
    }

    public static String get() {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static String rewrite(String url) {
        String server = get();
        if (server == null || url == null) {
            return url;
        }
        Matcher matcher = FIXED_ADDRESS.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        String host = matcher.group(1).toLowerCase();
        String rest = url.substring(matcher.end());
        if (host.startsWith("203.0.113.")) {
            return server + rest;
        }
        return server + "/" + host + (rest.startsWith("/") || rest.isEmpty() ? rest : "/" + rest);
    }
}
