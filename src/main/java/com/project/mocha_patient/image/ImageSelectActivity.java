package com.project.mocha_patient.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.project.mocha_patient.common.FilePaths;
import com.project.mocha_patient.common.MyActionBarActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the screens that take a picture. The view a subclass passes to registerForContextMenu
 * offers "Take Photo" (camera) and "Choose from Gallery"; the picked image is saved as a JPEG file
 * in the app's files folder, and the subclass gets its path and the bitmap.
 */
public abstract class ImageSelectActivity extends MyActionBarActivity {
    static final int MENU_TAKE_PHOTO = 1;
    static final int MENU_GALLERY = 2;
    static final int REQUEST_TAKE_PHOTO = 3001;
    static final int REQUEST_GALLERY = 3002;

    /**
     * Shows the picked image.
     */
    public abstract void showPicture(Bitmap bitmap);

    /**
     * Keeps the path of the picked image's file.
     */
    public abstract void setPicturePath(String path);

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        addImageMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent = imageIntent(item.getItemId());
        if (intent == null) {
            return super.onContextItemSelected(item);
        }
        try {
            startActivityForResult(intent, item.getItemId() == MENU_TAKE_PHOTO ? REQUEST_TAKE_PHOTO : REQUEST_GALLERY);
        } catch (Exception e) {
            Toast.makeText(this, "No application can do this.", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = savePickedImage(this, requestCode, resultCode, data);
        if (path != null) {
            setPicturePath(path);
            showPicture(BitmapFactory.decodeFile(path));
        }
    }

    static void addImageMenu(ContextMenu menu) {
        menu.setHeaderTitle("Select Picture");
        menu.add(0, MENU_TAKE_PHOTO, 0, "Take Photo");
        menu.add(0, MENU_GALLERY, 1, "Choose from Gallery");
    }

    static Intent imageIntent(int menuId) {
        if (menuId == MENU_TAKE_PHOTO) {
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        if (menuId == MENU_GALLERY) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            return intent;
        }
        return null;
    }

    /**
     * Writes the camera's bitmap or the gallery image to a new JPEG file; null when nothing was
     * picked or it could not be read.
     */
    static String savePickedImage(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        String path = FilePaths.getFilesDirPath(context) + "picked_" + System.currentTimeMillis() + ".jpg";
        try {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                if (bitmap == null) return null;
                OutputStream os = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.close();
                return path;
            }
            if (requestCode == REQUEST_GALLERY) {
                Uri uri = data.getData();
                if (uri == null) return null;
                InputStream is = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                if (bitmap == null) return null;
                OutputStream os = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.close();
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
