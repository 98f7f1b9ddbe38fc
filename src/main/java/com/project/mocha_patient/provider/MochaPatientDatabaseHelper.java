/*
 * Defines the SQLite schema of "mocha_patient.db", with five tables, together with the
 * ProviderTable classes that map content URIs onto those tables. onCreate builds the tables.
 * onUpgrade, on any version change, drops every table listed in sqlite_master and rebuilds the
 * schema, so stored rows are lost. ProviderTable.forUri uses one static UriMatcher: for each
 * table, an odd code means the whole table and the next even code means one row addressed by a
 * numeric id. The result supplies the table name, MIME type, item base URI and single-row flag
 * that the provider needs.
 */
package com.project.mocha_patient.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MochaPatientDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Every table has "_id INTEGER PRIMARY KEY", which in SQLite aliases the rowid. The rowid
     * returned by an insert is therefore the _id used in item URIs. IF NOT EXISTS leaves any
     * existing table and its rows untouched.
     */
    private void createTables(SQLiteDatabase database) {

        database.execSQL("CREATE TABLE IF NOT EXISTS last_chatting_history(_id INTEGER PRIMARY KEY,timestamp INTEGER ,"
                + "username TEXT, date TEXT, time TEXT, last_message TEXT, head_image_url TEXT, "
                + "message_type TEXT, owner_name TEXT, unread_msg INTEGER );");

        // The only unique constraint is _id, so a REPLACE into this table overwrites a row only
        // when the values carry an existing _id; otherwise it adds a new row.
        database.execSQL("CREATE TABLE IF NOT EXISTS recent_foods_table(_id INTEGER PRIMARY KEY,timestamp INTEGER ,"
                + "description TEXT NOT NULL DEFAULT '',totalCalories FLOAT ,servingSize  FLOAT ,"
                + "servingUnit TEXT NOT NULL DEFAULT '',totalFat  FLOAT ,saturated  FLOAT ,"
                + "polyunsaturated FLOAT ,monounstaturated  FLOAT ,cholesterol  FLOAT ,"
                + "sodium  FLOAT ,potassium  FLOAT ,totalCarbs  FLOAT ,dietaryFiber  FLOAT ,"
                + "sugars  FLOAT ,protein  FLOAT ,vitaminA  FLOAT ,vitaminC  FLOAT ,"
                + "calcium  FLOAT ,iron  FLOAT ,username  FLOAT ,count INTEGER ,"
                + "foodId TEXT NOT NULL DEFAULT '');");

        database.execSQL("CREATE TABLE IF NOT EXISTS recent_exercise_table(_id INTEGER PRIMARY KEY,timestamp INTEGER ,"
                + "exercise_id INTEGER ,description TEXT NOT NULL DEFAULT '',met REAL NOT NULL DEFAULT '',"
                + "minutes TEXT NOT NULL DEFAULT '',username TEXT NOT NULL DEFAULT '',"
                + "type INTEGER );");

        database.execSQL("CREATE TABLE IF NOT EXISTS head_images(_id INTEGER PRIMARY KEY,timestamp INTEGER ,"
                + "username TEXT NOT NULL DEFAULT '',url TEXT DEFAULT '');");

        database.execSQL("CREATE TABLE IF NOT EXISTS motivation_msg_table(_id INTEGER PRIMARY KEY,timestamp INTEGER ,"
                + "username TEXT NOT NULL DEFAULT '',date TEXT NOT NULL DEFAULT '',"
                + "dayIndex INTEGER ,msgTopic TEXT NOT NULL DEFAULT '',"
                + "msgContent TEXT NOT NULL DEFAULT '',isRead INTEGER );");
    }
    /**
     * Table names are copied into a list and the cursor is closed before any DROP runs, so the
     * schema is not altered while the query over sqlite_master is still open.
     */
    private void dropAllTables(SQLiteDatabase database) {

        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        List table = new ArrayList();

        for (; cursor.moveToNext();)
            table.add(cursor.getString(0));
        cursor.close();

        Iterator iterator = table.iterator();

        // The loop body is empty; the update clause runs one statement per collected name, for
        // example "DROP TABLE IF EXISTS head_images".
        for (; iterator.hasNext(); database.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ").append((String)iterator.next()).toString()));
    }
    @Override
    public void onCreate(SQLiteDatabase database) {

        createTables(database);
    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // An equal version returns early; any other pair, higher or lower, wipes and recreates the
        // schema.
        if (oldVersion == newVersion)
            return;

        dropAllTables(database);
        createTables(database);
    }

    MochaPatientDatabaseHelper(Context context) {

        // Version 3 is the schema version; raising it makes existing installs run onUpgrade and
        // lose their rows. The null argument selects the default cursor factory.
        super(context, "mocha_patient.db", null, 3);
    }

    public static final class RecentExerciseTable extends MochaPatientDatabaseHelper.ProviderTable {

        /**
         * CONTENT_URI is the whole-table URI, which the matcher maps to code 3. The item base ends
         * in "/", and getContentUri returns it so the provider can append a row id such as
         * ".../recent_exercise_table/5".
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.project.mocha_patient/recent_exercise_table");
        public static final Uri CONTENT_URI_ITEM_BASE = Uri.parse("content://com.project.mocha_patient/recent_exercise_table/");

        @Override
        public final Uri getContentUri() {

            return CONTENT_URI_ITEM_BASE;
        }
        @Override
        public final String getTableName() {

            return "recent_exercise_table";
        }
        @Override
        public final String getType() {

            String type;

            // An item URI yields
            // "vnd.android.cursor.item/com.project.mocha_patient-recent_exercise_table"; a table
            // URI yields the same text with "dir" in place of "item".
            if (singleItem)
                type = "vnd.android.cursor.item/com.project.mocha_patient-" + getTableName();
            else
                type = "vnd.android.cursor.dir/com.project.mocha_patient-" + getTableName();

            return type;
        }
    }
    public static final class MotivationMsgTable extends MochaPatientDatabaseHelper.ProviderTable {

        public static final Uri CONTENT_URI = Uri.parse("content://com.project.mocha_patient/motivation_msg_table");
        public static final Uri CONTENT_URI_ITEM_BASE;

        @Override
        public final Uri getContentUri() {

            return CONTENT_URI_ITEM_BASE;
        }
        @Override
        public final String getTableName() {

            return "motivation_msg_table";
        }
        @Override
        public final String getType() {

            String type;

            if (singleItem)
                type = "vnd.android.cursor.item/com.project.mocha_patient-" + getTableName();
            else
                type = "vnd.android.cursor.dir/com.project.mocha_patient-" + getTableName();

            return type;
        }

        static {

            // Runs once when the class loads and gives the final item base URI its only value,
            // following the same pattern as the other tables.
            CONTENT_URI_ITEM_BASE = Uri.parse("content://com.project.mocha_patient/motivation_msg_table/");
        }
    }
    public static final class LastChattingHistoryTable extends MochaPatientDatabaseHelper.ProviderTable {

        public static final Uri CONTENT_URI = Uri.parse("content://com.project.mocha_patient/last_chatting_history");
        public static final Uri CONTENT_URI_ITEM_BASE = Uri.parse("content://com.project.mocha_patient/last_chatting_history/");

        @Override
        public final Uri getContentUri() {

            return CONTENT_URI_ITEM_BASE;
        }
        @Override
        public final String getTableName() {

            return "last_chatting_history";
        }
        @Override
        public final String getType() {

            String type;

            if (singleItem)
                type = "vnd.android.cursor.item/com.project.mocha_patient-" + getTableName();
            else
                type = "vnd.android.cursor.dir/com.project.mocha_patient-" + getTableName();

            return type;
        }
    }
    public static final class HeadImagesTable extends MochaPatientDatabaseHelper.ProviderTable {

        public static final Uri CONTENT_URI = Uri.parse("content://com.project.mocha_patient/head_images");
        public static final Uri CONTENT_URI_ITEM_BASE;

        @Override
        public final Uri getContentUri() {

            return CONTENT_URI_ITEM_BASE;
        }

        @Override
        public final String getTableName() {

            return "head_images";
        }
        @Override
        public final String getType() {

            String type;

            if (singleItem)
                type = "vnd.android.cursor.item/com.project.mocha_patient-" + getTableName();
            else
                type = "vnd.android.cursor.dir/com.project.mocha_patient-" + getTableName();

            return type;
        }

        static {

            // Runs once when the class loads to set the final field; getContentUri returns this
            // base with its trailing "/".
            CONTENT_URI_ITEM_BASE = Uri.parse("content://com.project.mocha_patient/head_images/");
        }
    }
    public static final class RecentFoodsTable extends MochaPatientDatabaseHelper.ProviderTable {

        public static final Uri CONTENT_URI = Uri.parse("content://com.project.mocha_patient/recent_foods_table");
        public static final Uri CONTENT_URI_ITEM_BASE = Uri.parse("content://com.project.mocha_patient/recent_foods_table/");

        @Override
        public final Uri getContentUri() {

            return CONTENT_URI_ITEM_BASE;
        }

        @Override
        public final String getTableName() {

            return "recent_foods_table";
        }
        @Override
        public final String getType() {

            String type;

            if (singleItem)
                type = "vnd.android.cursor.item/com.project.mocha_patient-" + getTableName();
            else
                type = "vnd.android.cursor.dir/com.project.mocha_patient-" + getTableName();

            return type;
        }
    }
    /**
     * Each concrete subclass supplies a table name, a MIME type and an item base URI. singleItem
     * defaults to false and is set by forUri after it picks a subclass, so instances should be
     * obtained through forUri.
     */
    public static abstract class ProviderTable implements BaseColumns {
        public static ProviderTable forUri(Uri uri) {

            ProviderTable table;
            // The matcher was built with -1 as its root code, so an unregistered URI returns -1
            // and reaches the default branch.
            int match = ProviderTable.uriMatcher.match(uri);

            switch (match) {

                case 1:
                case 2:
                    table = new RecentFoodsTable();
                    break;
                case 3:
                case 4:
                    table = new RecentExerciseTable();
                    break;
                case 7:
                case 8:
                    table = new LastChattingHistoryTable();
                    break;
                case 9:
                case 10:
                    table = new HeadImagesTable();
                    break;
                case 11:
                case 12:
                    table = new MotivationMsgTable();
                    break;
                default:
                    // The exception propagates out of every provider method that resolves a URI,
                    // so an unknown path fails the caller's query, insert, update, delete or
                    // getType.
                    throw new IllegalArgumentException((new StringBuilder()).append("Unknown URI ").append(uri).toString());
            }

            // even match codes are the "/#" single-row URIs
            table.singleItem = match % 2 == 0;
            return table;
        }

        public abstract Uri getContentUri();

        /**
         * Returns the same flag that the provider also reads directly as singleItem.
         */
        public boolean isItem() {

            return singleItem;
        }

        public abstract String getTableName();

        public abstract String getType();

        /**
         * Shared by all ProviderTable instances and filled once in the static block below.
         */
        static UriMatcher uriMatcher;
        protected boolean singleItem;
        static {

            // A "#" segment matches digits only, so ".../head_images/7" maps to code 10 but
            // ".../head_images/abc" matches nothing and makes forUri throw.
            ProviderTable.uriMatcher = new UriMatcher(-1);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "last_chatting_history", 7);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "last_chatting_history/#", 8);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "recent_foods_table", 1);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "recent_foods_table/#", 2);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "recent_exercise_table", 3);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "recent_exercise_table/#", 4);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "head_images", 9);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "head_images/#", 10);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "motivation_msg_table", 11);
            ProviderTable.uriMatcher.addURI("com.project.mocha_patient", "motivation_msg_table/#", 12);
        }
    }
}
