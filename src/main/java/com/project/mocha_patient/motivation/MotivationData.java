/*
 * Mirrors one row of the motivation message table for a given user and day. It converts to
 * ContentValues for writes and is built back from a cursor for reads. The static helpers all work
 * through a ContentResolver: countUnread counts rows whose isRead is 0, and saveOrUpdate inserts
 * or updates by dayIndex and username. markAsRead reloads the row, sets isRead to 1 and writes the
 * whole row back. The cursor constructor reads by fixed positions, so it needs a cursor built with
 * PROJECTION in that order.
 */
package com.project.mocha_patient.motivation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper;

/**
 * This class implements the structure of the Motivation message data in the DB.
 * <p>
 * It also contains the methods to query, insert and update the data in DB.
 */
public class MotivationData {

    private String username;
    private String date;
    private int dayIndex;
    private String msgTopic;
    private String msgContent;
    /**
     * Read flag stored as an int: countUnread treats 0 as unread and markAsRead writes 1.
     */
    private int isRead;

    /**
     * The order matters. The cursor constructor reads positions 1 to 6 and skips "_id" at position
     * 0.
     */
    public static String[] PROJECTION = new String[] {
            "_id",
            "username",
            "date",
            "dayIndex",
            "msgTopic",
            "msgContent",
            "isRead"
    };

    /**
     * "_id" is never included, so an update never rewrites it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("date", date);
        values.put("dayIndex", dayIndex);
        values.put("msgTopic", msgTopic);
        values.put("msgContent", msgContent);
        values.put("isRead", isRead);
        return values;
    }

    public MotivationData(String username, String date, int dayIndex, String msgTopic, String msgContent, int isRead) {
        this.username = username;
        this.date = date;
        this.dayIndex = dayIndex;
        this.msgTopic = msgTopic;
        this.msgContent = msgContent;
        this.isRead = isRead;
    }

    /**
     * Reads columns by position, so a cursor with a different projection order would fill the
     * fields with the wrong columns.
     */
    public MotivationData(Cursor cursor) {
        this.username = cursor.getString(1);
        this.date = cursor.getString(2);
        this.dayIndex = cursor.getInt(3);
        this.msgTopic = cursor.getString(4);
        this.msgContent = cursor.getString(5);
        this.isRead = cursor.getInt(6);
    }

    public String getDate() {
        return date;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgTopic() {
        return msgTopic;
    }

    public String getUsername() {
        return this.username;
    }

    public void setRead(int value) {
        this.isRead = value;
    }

    @Override
    public String toString() {
        return "MotivationData{" +
                "userName='" + username + '\'' +
                ", date='" + date + '\'' +
                ", dayIndex=" + dayIndex +
                ", msgTopic='" + msgTopic + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", isRead=" + isRead +
                '}';
    }

    /**
     * Loads all of the user's rows and counts in Java. For example, rows with isRead values 0, 1
     * and 0 give 2.
     */
    public static int countUnread(final ContentResolver cr, final String username) {
        int count = 0;
        String selection = "username=?";
        String[] selectionArgs = new String[] { String.valueOf(username) };
        Cursor cursor = cr.query(MochaPatientDatabaseHelper.MotivationMsgTable.CONTENT_URI, PROJECTION, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            if (isRead == 0) count++;
        }
        cursor.close();
        return count;
    }

    public static void saveOrUpdate(ContentResolver cr, MotivationData data) {
        String selection = "dayIndex=? and username=?";
        // A null username becomes the text "null" in the selection arguments.
        String[] selectionArgs = new String[] { String.valueOf(data.getDayIndex()), String.valueOf(data.getUsername()) };
        Cursor cursor = cr.query(MochaPatientDatabaseHelper.MotivationMsgTable.CONTENT_URI, PROJECTION, selection, selectionArgs, null);
        // The cursor is closed before writing, since only the existence check needs it.
        boolean isExist = cursor.moveToNext();
        cursor.close();

        if (isExist) {
            // Updates every row that matches the day and user with the same values.
            cr.update(MochaPatientDatabaseHelper.MotivationMsgTable.CONTENT_URI, data.toContentValues(), selection, selectionArgs);
        } else {
            cr.insert(MochaPatientDatabaseHelper.MotivationMsgTable.CONTENT_URI, data.toContentValues());
        }
    }

    public static void markAsRead(ContentResolver cr, final String username, int dayIndex) {
        String selection = "dayIndex=? and username=?";
        String[] selectionArgs = new String[] { String.valueOf(dayIndex), String.valueOf(username) };
        Cursor cursor = cr.query(MochaPatientDatabaseHelper.MotivationMsgTable.CONTENT_URI, PROJECTION, selection, selectionArgs, null);
        // Only the first matching row is loaded. Its values, with isRead set to 1, are then
        // written to every row that matches the selection. For example, dayIndex 3 for a given
        // user reloads that day's row and saves it back as read.
        if (cursor.moveToNext()) {
            MotivationData data = new MotivationData(cursor);
            data.setRead(1);
            cr.update(MochaPatientDatabaseHelper.MotivationMsgTable.CONTENT_URI, data.toContentValues(), selection, selectionArgs);
            Logger.log(">>>>>>>>>>>>>>>>>>>>>>db update record>>>>>>>>>"+data.toString());
        }
        cursor.close();
    }
}
