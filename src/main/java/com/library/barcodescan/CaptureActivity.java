package com.library.barcodescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;
import com.library.barcodescan.view.ViewfinderView;
import com.project.mocha_patient.R;

/**
 * Stands in for the ZXing camera scanner screen. It shows the viewfinder frame but opens no camera
 * and runs no decoder: a decoded barcode is handed in through handleDecode (as the decoder thread
 * of the real screen does, and as a test can), and the screen returns its text as the
 * "BarcodeNumber" extra with RESULT_OK. Cancel or Back returns RESULT_CANCELED.
 */
public final class CaptureActivity extends Activity implements View.OnClickListener {

    private ViewfinderView viewfinderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);

        viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder_view);
        findViewById(R.id.capture_button_cancel).setOnClickListener(this);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * A barcode was found: its text goes back to the caller and the screen closes.
     */
    public void handleDecode(Result rawResult) {
        viewfinderView.drawViewfinder();

        Intent data = new Intent();
        data.putExtra("BarcodeNumber", rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capture_button_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
