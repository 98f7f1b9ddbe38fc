/*
 * Holds one conversation summary row: the peer's user name, the last message, its date and time
 * strings, a head image URL, the message type, a millisecond timestamp and an unread count. A
 * record is built either from plain values, where the timestamp is derived from the date and time
 * strings, or from a cursor row of the last-chatting-history table. saveOrUpdate writes a record
 * through a ContentResolver, keyed on the user name. PROJECTION and toContentValues use the same
 * column names, so reads and writes stay aligned.
 */
package com.project.mocha_patient.physician_home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.project.mocha_patient.provider.MochaPatientDatabaseHelper.LastChattingHistoryTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

public class ChattingHistoryRecord {
    /**
     * Column order matters here. The Cursor constructor reads by position, so _id sits at index 0
     * and is skipped, and unread_msg must stay at index 8.
     */
    public static String[] PROJECTION = new String[]{"_id",
            "username", "last_message",
            "date", "time",
            "head_image_url", "message_type",
            "timestamp",
            "unread_msg"};
    private String patientUserName;
    private String lastMessage;
    private String date;
    private String time;
    private String headImageUrl;
    private String msgType;
    private long timeStamp;
    private int newMsgCount;

    public ChattingHistoryRecord() {
    }

    /**
     * The timestamp is not passed in but computed from date and time, so both strings must follow
     * the formats parseTimestamp expects.
     */
    public ChattingHistoryRecord(String patientUserName, String headImageUrl, String lastMessage, String msgType, String date, String time, int newMsgCount) {

        setPatientUserName(patientUserName);
        setLastMessage(lastMessage);
        setMsgType(msgType);
        setDate(date);
        setTime(time);
        setHeadImageUrl(headImageUrl);
        setTimeStamp(parseTimestamp(date, time));
        setNewMsgCount(newMsgCount);
    }

    /**
     * Expects a cursor already moved to a row and queried with PROJECTION. Positions 1 to 8 map to
     * the fields in that order, and the _id column is never read.
     */
    public ChattingHistoryRecord(Cursor c) {
        patientUserName = c.getString(1);
        lastMessage = c.getString(2);
        date = c.getString(3);
        time = c.getString(4);
        headImageUrl = c.getString(5);
        msgType = c.getString(6);
        timeStamp = c.getLong(7);
        newMsgCount = c.getInt(8);
    }

    // date format = "MM/dd/yyyy"
    // time format = "HH:mm:ss"
    // return timestamp
    public static long parseTimestamp(String date, String time) {
        // The calendar starts at the current time. If parsing fails, the catch leaves it
        // untouched, so the current moment is returned instead of an error.
        Calendar calendar = Calendar.getInstance();
        // Parses in the device's default time zone and locale. SimpleDateFormat is lenient by
        // default, so an out-of-range field such as month 13 rolls into the following year instead
        // of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        try {
            // Joins the two strings with one space so a single pattern covers both: a MM/dd/yyyy
            // date plus an HH:mm:ss time becomes MM/dd/yyyy HH:mm:ss text.
            calendar.setTime(formatter.parse(date + " " + time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    public static void saveOrUpdate(ContentResolver contentResolver, ChattingHistoryRecord chattingHistoryItem) {
        String where = "username = ?";
        // String.valueOf turns a null user name into the text "null", which is then matched as an
        // ordinary value.
        String[] whereArgs = new String[]{String.valueOf(chattingHistoryItem.getPatientUserName())};
        Cursor cursor2 = contentResolver.query(LastChattingHistoryTable.CONTENT_URI,
                PROJECTION,
                where,
                whereArgs,
                null);
        ContentValues values = chattingHistoryItem.toContentValues();

        // If any row for this user name exists, every matching row is updated. Only when none
        // exists is a new row inserted, which keeps one summary row per peer.
        if (cursor2.moveToNext()) {
            contentResolver.update(LastChattingHistoryTable.CONTENT_URI, values, where, whereArgs);
        } else {
            contentResolver.insert(LastChattingHistoryTable.CONTENT_URI, values);
        }
        cursor2.close();
    }


    /**
     * Writes every column of PROJECTION except _id, which is left for the provider. The stored
     * timestamp is the column the chat list sorts on.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("username", patientUserName);
        values.put("last_message", lastMessage);
        values.put("date", date);
        values.put("time", time);
        values.put("head_image_url", headImageUrl);
        values.put("message_type", msgType);
        values.put("timestamp", timeStamp);
        values.put("unread_msg", newMsgCount);
        return values;
    }

    public String getDate() {
        return date;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a
        // ChattingHistoryRecord.
        if (o == null || ChattingHistoryRecord.class != o.getClass()) return false;

        ChattingHistoryRecord that = (ChattingHistoryRecord) o;

        // All eight fields take part, so two records for the same peer stop being equal once any
        // of them changes, such as the unread count.
        if (timeStamp != that.timeStamp) return false;
        if (newMsgCount != that.newMsgCount) return false;
        if (!Objects.equals(patientUserName, that.patientUserName)) return false;
        if (!Objects.equals(lastMessage, that.lastMessage)) return false;
        if (!Objects.equals(date, that.date)) return false;
        if (!Objects.equals(time, that.time)) return false;
        if (!Objects.equals(headImageUrl, that.headImageUrl)) return false;
        return Objects.equals(msgType, that.msgType);
    }

    public String getMsgType() {
        return msgType;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public String getPatientUserName() {
        return patientUserName;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiply-by-31 scheme, so equal
        // records always get equal hashes.
        int result = Objects.hashCode(patientUserName);
        result = 31 * result + Objects.hashCode(lastMessage);
        result = 31 * result + Objects.hashCode(date);
        result = 31 * result + Objects.hashCode(time);
        result = 31 * result + Objects.hashCode(headImageUrl);
        result = 31 * result + Objects.hashCode(msgType);
        // Folds the 64-bit timestamp into 32 bits by XORing its high half onto its low half.
        result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
        result = 31 * result + newMsgCount;
        return result;
    }

    public String getTime() {
        return time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPatientUserName(String patientUserName) {
        this.patientUserName = patientUserName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChattingHistoryRecord{");
        sb.append("patientUserName='").append(patientUserName).append('\'');
        sb.append(", lastMessage='").append(lastMessage).append('\'');
        sb.append(", date='").append(date).append('\'');
        sb.append(", time='").append(time).append('\'');
        sb.append(", headImageUrl='").append(headImageUrl).append('\'');
        sb.append(", msgType='").append(msgType).append('\'');
        sb.append(", timeStamp=").append(timeStamp);
        sb.append(", newMsgCount=").append(newMsgCount);
        sb.append('}');
        return sb.toString();
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }
}
