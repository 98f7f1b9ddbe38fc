/*
 * Holds one exercise entry and moves it between a database cursor and ContentValues for the
 * recent-exercise table. The Cursor constructor reads columns by position in PROJECTION order, and
 * toContentValues writes the same six named columns back. saveRecent inserts a row only when none
 * exists for the same username and exercise_id.
 */
package com.project.mocha_patient.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper.RecentExerciseTable;

public class ExerciseRecord {
    /**
     * Order matters: the Cursor constructor reads indexes 0 to 5 from these columns, so reordering
     * them shifts every field; _id at index 6 is not read.
     */
    public static String[] PROJECTION = {
            "exercise_id",
            "description",
            "type",
            "met",
            "minutes",
            "username",
            "_id"
    };

    private String description;

    private int exerciseId;

    private int type = 0;
    private float met;
    private int minutes;
    private String username;


    public ExerciseRecord() {
    }

    /**
     * The cursor must already be on a row and carry at least the first six PROJECTION columns in
     * that order.
     */
    public ExerciseRecord(Cursor cursor) {
        setExerciseId(cursor.getInt(0));
        setDescription(cursor.getString(1));
        setType(cursor.getInt(2));
        setMet(cursor.getFloat(3));
        setMinutes(cursor.getInt(4));
        setUsername(cursor.getString(5));
    }

    /**
     * 保存最近的运动记录，已存在相同运动时不再插入
     *
     * @param contentResovler 内容解析器
     * @param values          运动记录
     * @param username        用户名
     */
    public static void saveRecent(ContentResolver contentResovler,
                                  ContentValues values, String username) {
        // 判断是否存在相同的运动
        String findExercise = String.format("%s = ? and %s = %d",
                "username",
                "exercise_id",
                values.getAsInteger("exercise_id").intValue());
        // Only username is a bound argument; exercise_id is formatted into the selection text,
        // e.g. id 12 gives "username = ? and exercise_id = 12". A null username becomes the string
        // "null", and a values map without exercise_id throws NullPointerException at intValue.
        String[] findArgs = new String[]{String.valueOf(username)};


        Logger.log("Recent exercise ----->"+findExercise);
        Cursor cursor = contentResovler.query(RecentExerciseTable.CONTENT_URI,
                null, findExercise, findArgs, null);

        // An existing match leaves the stored row untouched; the count logged after an insert
        // comes from the query made before it, so it reads 0.
        if (cursor.getCount() == 0) {
            // 若不存在，则插入新记录
            contentResovler.insert(RecentExerciseTable.CONTENT_URI, values);
            Logger.log("insert Recent exercise  db-->" + cursor.getCount());

        } else {
            Logger.log("exist exercise in recent db--->" + cursor.getCount());
        }
        cursor.close();
    }

    /**
     * Omits _id; the other keys are the PROJECTION column names, so the result can be passed
     * straight to saveRecent.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("description", this.getDescription());
        values.put("exercise_id", this.getExerciseId());
        values.put("type", this.getType());
        values.put("met", this.getMet());
        values.put("minutes", this.getMinutes());
        values.put("username", this.getUsername());
        return values;
    }

    public String getDescription() {
        return description;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public float getMet() {
        return met;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setMet(float met) {
        this.met = met;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
