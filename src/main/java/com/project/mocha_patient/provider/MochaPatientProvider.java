/*
 * Exposes the helper's tables through a ContentProvider. Each operation first resolves the URI
 * with ProviderTable.forUri, narrows item URIs to a single _id, runs the statement on the helper's
 * database and then signals observers. onCreate must run first, because it creates the helper that
 * every other method uses. Inserts use REPLACE and fill in a missing timestamp.
 */
package com.project.mocha_patient.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.core.database.DatabaseUtilsCompat;

public final class MochaPatientProvider extends ContentProvider {

    private MochaPatientDatabaseHelper databaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        MochaPatientDatabaseHelper.ProviderTable table = MochaPatientDatabaseHelper.ProviderTable.forUri(uri);
        String tableName = table.getTableName();

        if (table.singleItem) {
            // The id condition comes first, so the path id goes first among the arguments. For
            // example, ".../head_images/7" with selection "username = ?" and args ["a"] becomes
            // "(_id = ?) AND (username = ?)" with ["7", "a"].
            selection = DatabaseUtilsCompat.concatenateWhere("_id = ?", selection);
            selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(new String[] { uri.getLastPathSegment() },
                    selectionArgs != null ? selectionArgs : new String[0]);
        }

        int rowsAffected = databaseHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);

        // Observers of the URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {

        return MochaPatientDatabaseHelper.ProviderTable.forUri(uri).getType();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        MochaPatientDatabaseHelper.ProviderTable table = MochaPatientDatabaseHelper.ProviderTable.forUri(uri);

        // Item URIs are rejected, because the row id is assigned by the database and is returned
        // in the new URI.
        if (table.isItem())
            throw new IllegalArgumentException("can not insert into item Uri " + uri);

        // The caller's ContentValues object is modified in place; a timestamp the caller supplied
        // is kept.
        if (!values.containsKey("timestamp"))
            values.put("timestamp", System.currentTimeMillis());

        // replace returns -1 on failure. Because _id is the only unique column, it overwrites a
        // row only when the values carry an existing _id.
        long rowId = databaseHelper.getWritableDatabase().replace(table.getTableName(), null, values);

        // On success the result is the item base URI plus the row id, for example
        // ".../recent_foods_table/12"; a failure returns null and sends no notification.
        if (rowId > 0) {

            Uri itemUri = ContentUris.withAppendedId(table.getContentUri(), rowId);
            getContext().getContentResolver().notifyChange(itemUri, null);
            return itemUri;
        }

        return null;
    }

    @Override
    public boolean onCreate() {

        // Constructing the helper does not open the file; the database is opened and created or
        // upgraded on the first getWritableDatabase or getReadableDatabase call.
        databaseHelper = new MochaPatientDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        MochaPatientDatabaseHelper.ProviderTable table = MochaPatientDatabaseHelper.ProviderTable.forUri(uri);

        if (table.singleItem) {

            // The row id from the path goes first among the selection arguments, since this
            // placeholder comes first in the WHERE clause.
            queryBuilder.appendWhere("_id" + "=?");
            selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(new String[] { uri.getLastPathSegment() },
                    selectionArgs != null ? selectionArgs : new String[0]);
        }

        queryBuilder.setTables(table.getTableName());

        // No grouping or having clause is used, and the caller's selection is ANDed with the _id
        // condition that was appended above.
        Cursor cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);

        // Lets the returned cursor learn of changes when notifyChange is later called for this
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        MochaPatientDatabaseHelper.ProviderTable table = MochaPatientDatabaseHelper.ProviderTable.forUri(uri);

        if (table.singleItem) {

            // Only item updates refresh the timestamp; whole-table updates keep the existing
            // timestamps unless the caller sets one.
            values.put("timestamp", System.currentTimeMillis());
            // parseId reads the numeric last segment, and the id is written straight into the
            // WHERE text instead of being bound; the caller's selectionArgs then bind only the
            // caller's own placeholders.
            selection = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri), selection);
        }

        int rowsAffected = database.update(table.getTableName(), values, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }
}
