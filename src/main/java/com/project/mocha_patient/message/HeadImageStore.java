/*
 * Stores and reads one head image URL per username in the head images table through the content
 * resolver. getHeadImageUrl returns the url of the first matching row, or null if there is none.
 * saveHeadImageUrl queries first and then either updates or inserts, so writes made through it
 * keep one row per username. printTable logs every row.
 */
package com.project.mocha_patient.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper;

public class HeadImageStore {
    /**
     * The column names here are the ones the getColumnIndex lookups below depend on.
     */
    public static String[] projection = new String[]{ "username", "url" };

    public static String getHeadImageUrl(Context context, String username) {
        String selection = "username = ?";
        // String.valueOf turns a null username into the text "null", which is then matched
        // literally.
        String[] selectionArgs = new String[]{ String.valueOf(username) };
        Cursor cursor = context.getContentResolver().query(MochaPatientDatabaseHelper.HeadImagesTable.CONTENT_URI, projection, selection, selectionArgs, null);

        Logger.log("getHeadImageUrl->selection"+selection);

        // Returns on the first row, and closes the cursor before returning so it is not leaked.
        while(cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            cursor.close();
            return url;
        }
        cursor.close();
        return null;
    }

    public static void printTable(Context context) {
        Cursor cursor = context.getContentResolver().query(MochaPatientDatabaseHelper.HeadImagesTable.CONTENT_URI, projection, null, null, null);

        while(cursor.moveToNext()) {
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            Logger.log("Print Head Image Table, username->"+username+",url= "+url);
        }
        cursor.close();
    }

    public static void saveHeadImageUrl(Context context, String username, String url) {
        ContentResolver resolver = context.getContentResolver();

        String selection = "username = ?";
        String[] selectionArgs = new String[]{ String.valueOf(username) };
        Cursor cursor = resolver.query(MochaPatientDatabaseHelper.HeadImagesTable.CONTENT_URI, projection, selection, selectionArgs, null);
        // Only checks whether a row exists. The cursor stays open until after the write.
        boolean isExist = cursor.moveToNext();

        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("url", url);

        if (isExist) {
            resolver.update(MochaPatientDatabaseHelper.HeadImagesTable.CONTENT_URI, values, selection, selectionArgs);
        } else {
            resolver.insert(MochaPatientDatabaseHelper.HeadImagesTable.CONTENT_URI, values);
        }
        cursor.close();
    }
}
