/*
 * Shows one image file full-screen. The launching Intent carries a file path under
 * "imageFilePath"; the file is decoded to a bitmap and set on the layout's
 * ScaleAnimationImageView.
 */
package com.project.mocha_patient.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.project.mocha_patient.R;

public final class ImagePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);

        Intent intent = getIntent();
        String filePath = intent.getStringExtra("imageFilePath");
        // A missing or empty path leaves the viewer blank and skips decoding.
        if (filePath != null && !filePath.isEmpty()) {
            Bitmap bm = BitmapFactory.decodeFile(filePath);
            ScaleAnimationImageView imageView = (ScaleAnimationImageView) findViewById(R.id.image_viewer);
            imageView.setImageBitmap(bm);
        }
    }
}
