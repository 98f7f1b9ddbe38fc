/*
 * Keeps two counters for each user, one for individual messages and one for reminders, in a
 * SharedPreferences file named after the username. The public methods pass a fixed key to three
 * private helpers that read, write or remove an int. A missing key reads as 0, so clearing a
 * counter is the same as resetting it to zero. Every helper does nothing when given a null
 * context, and a read then returns 0.
 */
package com.project.mocha_patient.message;

import android.content.Context;
import android.content.SharedPreferences;

public final class MessageCountStore {

    private static int readCount(
            final Context context,
            final String username,
            final String keyValue
    ) {
        if (context == null) return 0;
        // For example, username "u1" uses the preferences file "MessageEventStore_u1", so each
        // user's counts are kept apart.
        final SharedPreferences shared = context.getApplicationContext().getSharedPreferences(preferencesName(username), Context.MODE_PRIVATE);
        int count = shared.getInt(keyValue, 0);
        return count;
    }

    private static void putCount(
            final Context context,
            final String username,
            final String keyValue,
            final int count
    ) {
        if (context == null) return;
        final SharedPreferences shared = context.getApplicationContext().getSharedPreferences(preferencesName(username), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared.edit();
        editor.putInt(keyValue, count);
        // commit writes synchronously, so a readCount that follows sees the new value.
        editor.commit();
    }

    private static void removeCount(
            final Context context,
            final String username,
            final String keyValue
    ) {
        if (context == null) return;
        final SharedPreferences shared = context.getApplicationContext().getSharedPreferences(preferencesName(username), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared.edit();
        editor.remove(keyValue);
        // Removes the key instead of writing 0; later reads still return 0 through the default.
        editor.commit();
    }

    private static String preferencesName(final String username) {
       return "MessageEventStore_" + username;
    }

    public static int getIndividualCount(final Context context, final String username) {
        return readCount(context, username, "INDIVIDUAL_MSG");
    }

    public static int getReminderCount(final Context context, final String username) {
        return readCount(context, username, "REMINDERS_MSG");
    }

    public static void incrementIndividualCount(
            final Context context,
            final String username
    ) {
        // Reads, then writes one more. For example, a stored 4 becomes 5, and a missing key goes
        // from 0 to 1.
        final int count = readCount(context, username, "INDIVIDUAL_MSG");
        putCount(context, username, "INDIVIDUAL_MSG", count + 1);
    }

    public static void incrementReminderCount(
            final Context context,
            final String username
    ) {
        final int count = readCount(context, username, "REMINDERS_MSG");
        putCount(context, username, "REMINDERS_MSG", count + 1);
    }

    public static void clearIndividualCount(final Context context, final String username) {
        removeCount(context, username, "INDIVIDUAL_MSG");
    }

    public static void clearReminderCount(final Context context, final String username) {
        removeCount(context, username, "REMINDERS_MSG");
    }

}
