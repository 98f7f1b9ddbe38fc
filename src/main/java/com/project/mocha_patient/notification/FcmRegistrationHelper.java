package com.project.mocha_patient.notification;

import android.content.Context;
import android.widget.Toast;

import com.project.mocha_patient.common.PreferenceStore;

/**
 * Reads the stored FCM registration id.
 */
public final class FcmRegistrationHelper {

    private static String notFoundMessage = "Deceive register id NOT found.";

    /**
     * @return the stored registration id, or null when none is stored.
     */
    public static String getRegistrationId(Context context) {
        String id = PreferenceStore.getString2(context, "fcm_registration_id");

        // An empty string counts the same as absent. A toast appears as a side effect, so the
        // context must be able to show UI.
        if (id == null || id.isEmpty()) {
            Toast.makeText(context, notFoundMessage, Toast.LENGTH_SHORT).show();

            return null;
        }

        return id;
    }
}
