/*
 * Captures a handwritten signature and returns the path of the PNG it saves. Save checks that the
 * pad is not empty and that write permission is held, then writes the file, sets RESULT_OK with
 * the path under "SignatureImagePath" and finishes; Clear wipes the drawing. When permission must
 * first be requested, the save happens later in onRequestPermissionsResult.
 */
package com.project.mocha_patient.music_therapy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.garretec.handwrite.view.HandWriteView;

import java.io.File;
import java.util.Calendar;

public class HandwriteSignatureActivity extends MyActionBarActivity implements View.OnClickListener {
    /**
     * Root of external storage with a trailing separator, computed once when the class loads;
     * signature files are written straight into it.
     */
    public static String storageDirectory =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    private HandWriteView signatureView;

    private void saveSignatureFile() {
        try {
            // The current time in milliseconds keeps file names distinct; a time of 123456789
            // gives signature_123456789.png under storageDirectory.
            long time = Calendar.getInstance().getTimeInMillis();
            String filename = storageDirectory + "signature_" + time + ".png";
            signatureView.saveToFile(filename, true, 10, false);
            Intent intent = new Intent();
            intent.putExtra("SignatureImagePath", filename);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // On failure no result is set and the activity stays open, so the user can try again.
            e.printStackTrace();
            Toast.makeText(this, "The signature could not be saved.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveSignature) {
            // An empty pad is rejected before any permission request or file write.
            if (!signatureView.isFinished()) {
                Toast.makeText(this, "No signature found, please sign your signature.", Toast.LENGTH_SHORT).show();
                return;
            }
            // On API level M and above the storage permission is checked at runtime. Below that,
            // it is granted at install time and the signature is saved directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // requestPermissions returns at once while the dialog is still pending, so the
                // second check below still finds the permission denied and skips saving. If
                // permission was already granted, the request is skipped and the file is saved at
                // once.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_DENIED) {
                    // This request code must match the one tested in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x555);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) { // Has the permission granted already.
                    saveSignatureFile();
                }
            } else {
                saveSignatureFile();
            }
        }
        if (v.getId() == R.id.btnClearSignature) {
            signatureView.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handwrite_signature);
        signatureView = (HandWriteView) findViewById(R.id.handWriteView);
        findViewById(R.id.btnClearSignature).setOnClickListener(this);
        findViewById(R.id.btnSaveSignature).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. An empty result means the request was cancelled.
        if (requestCode != 0x555 || grantResults.length == 0) {
            return;
        }
        // Only one permission is requested, so the first result is the only one to check.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "You denied the permission. The signature cannot be saved.", Toast.LENGTH_LONG).show();
        } else {
            saveSignatureFile();
        }
    }
}
