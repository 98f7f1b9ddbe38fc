/*
 * Lets the user choose a food to log from tabbed lists, a text search or a barcode scan, and
 * passes the chosen food back to the activity that started this one. onCreate links a ViewPager
 * and a TabLayout so that tabs and swipes stay in step. The search screen and the nutrition-facts
 * page both run under request code 200, and any successful result on that code becomes this
 * activity's own result before it finishes. A scan first needs camera permission (request code
 * 100) and then runs under code 201. Its barcode is looked up, and the facts page opens on the
 * result, which returns through code 200.
 */
package com.project.mocha_patient.fooddiary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.library.barcodescan.CaptureActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.model.NutritionFacts;
import com.project.mocha_patient.nutritionix.BarcodeLookup;
import com.project.mocha_patient.nutritionix.NutritionIxData;

/**
 * With a tab layout to select food.
 */
public final class FoodListGalleryActivity extends MyActionBarActivity {
    private ViewPager viewPager;
    private FoodPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_list_gallery);

        this.viewPager = (ViewPager) findViewById(R.id.pager);
        // save all page state
        viewPager.setOffscreenPageLimit(4);
        // The adapter receives the support fragment manager; the pager shows the pages that adapter
        // supplies.
        this.pagerAdapter = new FoodPagerAdapter(this.getSupportFragmentManager());
        // The adapter is set before setupTabs runs because tab selection calls setCurrentItem on
        // this pager.
        viewPager.setAdapter(this.pagerAdapter);

        this.setTitle("Select a food");
        // Tabs are built in code rather than taken from the adapter, so their order must match the
        // adapter's page order.
        setupTabs(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.food_diary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // When the third-party warning dialog is shown, its Agree button starts the search itself,
        // so the search starts here only if the user agreed earlier.
        if (id == R.id.search_food_btn) {
            if (!showAccessWarning()) {
                startSearch();
            }
            return true;
        } else if (id == R.id.scan_barcode) {
            startBarcodeScan();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Set custom tabs.
     */
    private void setupTabs(final ViewPager pager) {
        // The four tabs get positions 0 to 3 in the order they are added, and onTabSelected uses
        // that position directly as the pager index.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab f = tabLayout.newTab();
        f.setText("RECENT");
        tabLayout.addTab(f);
        f = tabLayout.newTab();
        f.setText("FREQUENT");
        tabLayout.addTab(f);
        f = tabLayout.newTab();
        f.setText("RECIPE");
        tabLayout.addTab(f);
        f = tabLayout.newTab();
        f.setText("MY FOODS");
        tabLayout.addTab(f);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // This listener moves the tab highlight when the user swipes, and the tab listener below
        // moves the pager when a tab is tapped. Together they keep both views in step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }

        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        // Code 100 matches the request made in startBarcodeScan. Only the first entry, which is
        // the camera permission, decides whether the scanner opens, and a denial does nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final Intent in = new Intent(this, CaptureActivity.class);
                this.startActivityForResult(in, 201);
            }
        }
    }

    private void startBarcodeScan() {
        // If the camera is already granted the scanner opens at once. Otherwise the permissions
        // are requested and onRequestPermissionsResult opens the scanner after the grant.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_SETTINGS}, 100);
        } else {
            final Intent in = new Intent(this, CaptureActivity.class);
            this.startActivityForResult(in, 201);
        }
    }

    private void startSearch() {
        final Intent in = new Intent(this, SearchFoodActivity.class);
        this.startActivityForResult(in, 200);
    }

    /**
     * Returns true when the dialog was shown, which happens whenever the stored flag is not "1",
     * including when it is null on first use. Cancel stores nothing, so the warning appears again
     * on the next search. False means the user already agreed.
     */
    public boolean showAccessWarning() {
        String warningFlag = PreferenceStore.getString2(this, "3rdPartyAccessWarning");
        if (warningFlag == null || !warningFlag.equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.NutritionIx_access_warning_msg)
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PreferenceStore.putString(FoodListGalleryActivity.this,
                                    "3rdPartyAccessWarning", "1");
                            startSearch();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 covers both the search screen and the facts page opened after a scan, so the
        // chosen food is forwarded to this activity's caller.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        // The scanner returns the code under the "BarcodeNumber" extra.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            String barcode = data.getStringExtra("BarcodeNumber");
            Logger.log("Barcode >> " + barcode);
            lookupBarcode(barcode);
        }
    }


    /**
     * Shows a toast with the error text on failure. On success it turns the looked-up data into
     * NutritionFacts, gives it a unique item id and opens the facts page flagged as a barcode scan
     * under code 200.
     */
    private void lookupBarcode(String barcode) {
        new BarcodeLookup(this, barcode, new BarcodeLookup.BarcodeListener() {
            @Override
            public void onError(String error, String url, int id) {
                Toast.makeText(FoodListGalleryActivity.this, "Food can not be found!, " + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(NutritionIxData data) {
                Log.i("FoodDiary-->", data.toString());
                Toast.makeText(FoodListGalleryActivity.this, "Got food information Successfully", Toast.LENGTH_SHORT).show();
                NutritionFacts gain = new NutritionFacts(data);
                gain.setItemId(AppUtils.makeUniqueName(FoodListGalleryActivity.this));
                Intent intent = new Intent(FoodListGalleryActivity.this, FoodNutritionFactsPage.class);
                intent.putExtra("NutritionFacts", gain);
                intent.putExtra("barcodescan", true);
                FoodListGalleryActivity.this.startActivityForResult(intent, 200);
            }
        });
    }
}
