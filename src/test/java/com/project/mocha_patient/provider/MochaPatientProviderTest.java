package com.project.mocha_patient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MochaPatientProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Uri insertHeadImage(String username, String url) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("url", url);
        return resolver.insert(MochaPatientDatabaseHelper.HeadImagesTable.CONTENT_URI, values);
    }

    @Test
    public void storesAndReturnsARowThroughItsUri() {
        Uri item = insertHeadImage("alice", "http://x/a.jpg");
        assertNotNull(item);
        try (Cursor c = resolver.query(item, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("alice", c.getString(c.getColumnIndexOrThrow("username")));
            assertEquals("http://x/a.jpg", c.getString(c.getColumnIndexOrThrow("url")));
            assertTrue(c.getLong(c.getColumnIndexOrThrow("timestamp")) > 0);
        }
        assertEquals("vnd.android.cursor.item/com.project.mocha_patient-head_images", resolver.getType(item));
    }

    @Test
    public void itemQueryWithASelectionBindsTheIdToItsOwnPlaceholder() {
        insertHeadImage("alice", "a");
        Uri bob = insertHeadImage("bob", "b");
        try (Cursor c = resolver.query(bob, null, "username=?", new String[] { "bob" }, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void itemUpdateAndTableDelete() {
        Uri item = insertHeadImage("carol", "old");
        ContentValues values = new ContentValues();
        values.put("url", "new");
        assertEquals(1, resolver.update(item, values, null, null));
        try (Cursor c = resolver.query(item, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("new", c.getString(c.getColumnIndexOrThrow("url")));
        }
        assertEquals(1, resolver.delete(MochaPatientDatabaseHelper.HeadImagesTable.CONTENT_URI, "username=?", new String[] { "carol" }));
    }

    @Test
    public void itemDeleteRemovesThatRowAlone() {
        insertHeadImage("alice", "a");
        Uri bob = insertHeadImage("bob", "b");
        assertEquals(0, resolver.delete(bob, "username=?", new String[] { "alice" }));
        assertEquals(1, resolver.delete(bob, null, null));
        try (Cursor c = resolver.query(MochaPatientDatabaseHelper.HeadImagesTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void insertOnAnItemUriIsRefused() {
        resolver.insert(Uri.parse("content://com.project.mocha_patient/head_images/3"), new ContentValues());
    }
}
