/*
 * Collects a new custom food entry from a form and hands it back to the calling activity as intent
 * extras, uploading a chosen picture first when there is one. The save menu item runs
 * validateInputs, which also fills resultIntent with the field values. If a picture path was set
 * through setPicturePath, uploadPicture sends the file with FileUploadTask and finishes only once
 * the server reports status 200, adding the returned picture URL. Otherwise the activity finishes
 * at once, so validation must always run before finishWithResult.
 */
package com.project.mocha_patient.fooddiary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.image.ImageSelectActivity;
import com.project.mocha_patient.network.FileUploadTask;
import com.project.mocha_patient.network.FileUploaderResponse;

public final class CreateFoodActivity extends ImageSelectActivity implements View.OnClickListener{
	private ProgressBar uploadProgressBar;
	private ImageView cameraButton;
	private ImageView foodPictureView;
	/**
	 * Stays empty until setPicturePath stores a path, and it is only read when hasPicture is true.
	 */
	private String imagePath = "";
	private boolean hasPicture = false;
	/**
	 * Holds extras from both validation and the upload callback, so one returned intent carries
	 * the form values and the picture URL.
	 */
	private Intent resultIntent = new Intent();
	/**
	 * Stops a second upload from starting while one is still in flight.
	 */
	private boolean uploading = false;

	private void finishWithResult() {
		setResult(Activity.RESULT_OK, resultIntent);
		this.finish();
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast, so extras are
	 * written only when every check passes. Only emptiness is tested, so a calories value of "abc"
	 * is accepted and returned as text.
	 */
	private boolean validateInputs() {
		
		String errorMessage;

		EditText de = (EditText)findViewById(R.id.edtMinutes);
		String description = de.getText().toString();
		// Emptiness is judged on trimmed text, but the untrimmed description is what gets checked,
		// measured and returned; "  tea  " passes as seven characters.
		boolean invalid = description.trim().isEmpty();
		if (invalid) {
			errorMessage = "Input Error, the description is empty.";
		}
		else if (FoodPictureCache.containsFood(description)) {
			errorMessage = "Input Error, the food description exists.";
		}
		else if (description.length() > 50) {
			errorMessage = "Input Error, the description is too long.";
		}
		else {
			EditText se = (EditText)findViewById(R.id.serving_size_edit);
			String servingSize = se.getText().toString();
			invalid = servingSize.trim().isEmpty();
			if (invalid) {
				errorMessage = "Input Error, the serving size is empty.";
			}
			else {
				EditText su = (EditText)findViewById(R.id.serving_unit_edit);
				String servingUnit = su.getText().toString();
				invalid = servingUnit.trim().isEmpty();
				if (invalid) {
					errorMessage = "Input Error, the serving unit is empty.";
				}
				else {
					EditText cal = (EditText)findViewById(R.id.calories_edit);
					String calories = cal.getText().toString();
					invalid = calories.trim().isEmpty();
					if (invalid) {
						errorMessage = "Input Error, the calories is empty.";
					}
					else {
						EditText protein = (EditText)findViewById(R.id.edtProtein);
						String proteinString = protein.getText().toString();
						invalid = proteinString.trim().isEmpty();
						if (invalid) {
							errorMessage = "Input Error, the protein is empty.";
						}
						else {
							EditText totalfat = (EditText)findViewById(R.id.edtFat);
							String totalfatString = totalfat.getText().toString();
							invalid = totalfatString.trim().isEmpty();
							if (invalid) {
								errorMessage = "Input Error, the fat is empty.";
							}
							else {
								EditText satFat = (EditText)findViewById(R.id.edtSaturatedFat);
								String satFatString = satFat.getText().toString();
								invalid = satFatString.trim().isEmpty();
								if (invalid) {
									errorMessage = "Input Error, the saturatedFat is empty.";
								}
								else {
									EditText cholesterol = (EditText)findViewById(R.id.edtCholesterol);
									String cholesterolString = cholesterol.getText().toString();
									invalid = cholesterolString.trim().isEmpty();
									if (invalid) {
										errorMessage = "Input Error, the cholesterol is empty.";
									}
									else {
										EditText carbs = (EditText)findViewById(R.id.edtCarbohydrates);
										String carbsString = carbs.getText().toString();
										invalid = carbsString.trim().isEmpty();
										if (invalid) {
											errorMessage = "Input Error, the carbohydrates is empty.";
										}
										else {
											// Every nutrient is returned as its raw string, and
											// only hasFoodPicture is a boolean.
											resultIntent.putExtra("description",description);
											resultIntent.putExtra("calories", calories);
											resultIntent.putExtra("servingSize", servingSize);
											resultIntent.putExtra("servingUnit", servingUnit);
											resultIntent.putExtra("hasFoodPicture", hasPicture);
											resultIntent.putExtra("protein",proteinString);
											resultIntent.putExtra("totalfat",totalfatString);
											resultIntent.putExtra("saturated",satFatString);
											resultIntent.putExtra("cholesterol",cholesterolString);
											resultIntent.putExtra("carbs",carbsString);
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Starts an asynchronous upload of imagePath; the activity finishes from the callback, not
	 * from this method.
	 */
	private void uploadPicture() {
		if (uploading){
			Toast.makeText(this, "Uploading image, please wait...", Toast.LENGTH_SHORT).show();
			return;
		}
		new FileUploadTask(this,uploadProgressBar, new FileUploadTask.UploadCallback(){

			@Override
			public void onUploadComplete(boolean success, String response){
				// Cleared on every completion, so the user can press save again after a failure or
				// a non-200 reply.
				uploading = false;
				if (!success){
					Toast.makeText(CreateFoodActivity.this, "Failed to upload the food image.", Toast.LENGTH_SHORT).show();
				}
				else {
					FileUploaderResponse uploadResponse  = JsonUtil.fromJson(response, FileUploaderResponse.class); 
					// Only status 200 adds the URL and finishes; any other status shows the server
					// message and keeps the form open.
					if (uploadResponse.getStatus() == 200){
						resultIntent.putExtra("FoodPictureUrl", uploadResponse.getUrl());
						finishWithResult();
					}
					else {
						Toast.makeText(CreateFoodActivity.this, "Error: " + uploadResponse.getMessage(), Toast.LENGTH_SHORT).show();	
					}

				}
			}}).execute(new String[]{"https://203.0.113.10/MOCHAUPLOAD/uploadfile.php",imagePath});
		// Set after the task starts so the check at the top of this method blocks repeat taps.
		uploading = true;
	}

	@Override
	public void showPicture(Bitmap result) {
		foodPictureView.setImageBitmap(result);
	}

	@Override
	public void setPicturePath(String imgPath) {
		imagePath = imgPath;
		hasPicture = true;
	}

	/**
	 * Registers the camera button for a context menu on each tap and then opens that menu.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.camera_btn) {
			registerForContextMenu(cameraButton);
			cameraButton.showContextMenu();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_customized_food_activity);

		cameraButton = (ImageView) findViewById(R.id.camera_btn);
		cameraButton.setOnClickListener(this);

		uploadProgressBar=(ProgressBar) findViewById(R.id.upload_prgress_bar);
		foodPictureView = (ImageView)findViewById(R.id.food_pic_img);
		// Kept hidden until an upload runs; FileUploadTask receives this bar.
		uploadProgressBar.setVisibility(View.INVISIBLE);   

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.save_btn, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.save_btn:
			// On failure, validateInputs has already shown a toast and the activity stays open.
			boolean valid = validateInputs();
			if (valid){
				if (hasPicture){
					uploadPicture();
				}
				else{
					finishWithResult();
				}
			}
			// The event is reported as handled whether or not the inputs were valid.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
