package com.project.mocha_patient.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * The Fragment form of ImageSelectActivity: the view passed to registerForContextMenu offers the
 * camera or the gallery, and the subclass gets the picked image's bitmap and file path.
 */
public abstract class ImagePickerFragment extends Fragment {

    public abstract void onImageBitmap(Bitmap bitmap);

    public abstract void onImagePathPicked(String path);

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ImageSelectActivity.addImageMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent = ImageSelectActivity.imageIntent(item.getItemId());
        if (intent == null) {
            return super.onContextItemSelected(item);
        }
        try {
            startActivityForResult(intent, item.getItemId() == ImageSelectActivity.MENU_TAKE_PHOTO
                    ? ImageSelectActivity.REQUEST_TAKE_PHOTO : ImageSelectActivity.REQUEST_GALLERY);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "No application can do this.", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = ImageSelectActivity.savePickedImage(getActivity(), requestCode, resultCode, data);
        if (path != null) {
            onImageBitmap(BitmapFactory.decodeFile(path));
            onImagePathPicked(path);
        }
    }
}
