/*
 * Collects a recipe name and a serving count, checks both and starts the ingredients screen for a
 * result. It passes RESULT_OK on and closes only when that screen answers RESULT_OK; any other
 * answer leaves this screen open.
 */
package com.project.mocha_patient.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

/**
 * First step of a new recipe: its name and how many servings it makes. Next opens
 * RecipeIngredientsActivity with "RecipeName" and "ServingSize" (as text); when that screen saves
 * the recipe, this one returns RESULT_OK to its caller too.
 */
public final class CreateRecipeActivity extends MyActionBarActivity implements View.OnClickListener {

    /**
     * Tags the ingredients request so onActivityResult can tell its reply apart from other
     * results.
     */
    private static final int REQUEST_INGREDIENTS = 100;

    private EditText edtRecipeName;
    private EditText edtServingSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_recipe_activity);
        setTitle("Create A Recipe");

        edtRecipeName = (EditText) findViewById(R.id.edtRecipeName);
        edtServingSize = (EditText) findViewById(R.id.edtServingSize);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btnNext) {
            return;
        }

        // Both values are trimmed first, so a name of only spaces counts as empty and " 4 " parses
        // as 4.
        String name = edtRecipeName.getText().toString().trim();
        String servings = edtServingSize.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "Input Error, the recipe name is empty.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stays 0 when parsing fails, so input such as "abc" or "2.5" falls into the same check as
        // "0" or "-3" and shows one message.
        int servingSize = 0;
        try {
            servingSize = Integer.parseInt(servings);
        } catch (NumberFormatException e) {
            // handled below
        }
        if (servingSize <= 0) {
            Toast.makeText(this, "Input Error, the number of servings must be a whole number above 0.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, RecipeIngredientsActivity.class);
        intent.putExtra("RecipeName", name);
        // The parsed number is sent as text, so "007" goes on as "7".
        intent.putExtra("ServingSize", String.valueOf(servingSize));
        startActivityForResult(intent, REQUEST_INGREDIENTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match; a cancelled ingredients screen
        // leaves the user here to try again.
        if (requestCode == REQUEST_INGREDIENTS && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
