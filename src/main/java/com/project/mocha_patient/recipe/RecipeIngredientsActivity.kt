/*
 * Lets the user type a recipe's ingredients as free text, sends that text to the Nutritionix
 * natural-language nutrients endpoint, and sums the returned per-food nutrients into one
 * RecipeData per serving. Pressing Calculate clears the totals and the calculated flag. The
 * asynchronous response then runs parseFoods, which adds each food through addItemTotals, divides
 * by the serving count, fills the text views and sets calculated. Any edit to the text clears
 * calculated again, and the save menu item posts the totals through saveRecipe only while
 * calculated is true. When the intent carries ingredients, the screen starts in UPDATE mode and
 * runs the analysis at once.
 */
package com.project.mocha_patient.recipe

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.project.mocha_patient.MochaPatientViewIds
import com.project.mocha_patient.R
import com.project.mocha_patient.common.AppUtils
import com.project.mocha_patient.common.Logger
import com.project.mocha_patient.common.MyActionBarActivity
import com.project.mocha_patient.network.HttpRequest
import com.project.mocha_patient.network.HttpRequest.ApiErrorListener
import com.project.mocha_patient.network.HttpRequest.HttpMethod
import com.project.mocha_patient.network.HttpRequest.JsonResponseListener
import com.project.mocha_patient.network.HttpRequest.PostJsonListener
import com.project.mocha_patient.network.ServerTimeSync
import com.project.mocha_patient.session.LoginUser
import org.json.JSONObject

/**
 * Acts as the click listener for the Calculate button; totals is the one piece of state that
 * parseFoods fills and that showTotals and saveRecipe read.
 */
class RecipeIngredientsActivity : MyActionBarActivity(), View.OnClickListener {
    /**
     * Assigned to this activity as the last step of onCreate and read through getContext by the
     * save callback; null until then.
     */
    private var context: Context? = null
    /**
     * True only after parseFoods has finished a whole response without an exception; cleared by
     * every edit and every new Calculate, and required before saving.
     */
    private var calculated = false
    /**
     * Holds the recipe name, id, ingredients and serving data from the intent and the click
     * handler, plus the nutrient fields, which first hold whole-recipe sums and are then
     * overwritten in place with per-serving values.
     */
    private var totals = RecipeData()
    /**
     * Sent as the save action; stays "ADD" unless onCreate finds a non-empty RecipeIngredients
     * extra, which switches it to "UPDATE".
     */
    private var action = "ADD"

    /**
     * Zeroes only the nutrient fields and keeps name, id, ingredients and serving size. This is
     * needed because addItemTotals adds onto the current values, so without it a second Calculate
     * would add new sums on top of the previous per-serving numbers.
     */
    private fun resetTotals() {
        totals.calories = 0f
        totals.protein = 0f
        totals.carbs = 0f
        totals.totalFat = 0f
        totals.saturated = 0f
        totals.cholesterol = 0f
        totals.sodium = 0f
        totals.potassium = 0f
        totals.sugars = 0f
        totals.dietaryFiber = 0f
        totals.polyunsaturated = 0f
        totals.monounsaturated = 0f
        totals.vitaminA = 0f
        totals.vitaminC = 0f
        totals.calcium = 0f
        totals.iron = 0f
    }

    /**
     * Reads every element of the "foods" array into a NutritionIxRecipeItem and accumulates it. A
     * missing key or wrong type anywhere throws into the catch below, which leaves calculated
     * false and the totals partly summed, so Save stays blocked until a later Calculate resets
     * them.
     */
    private fun parseFoods(json: JSONObject) {
        try {
            val foods = json.getJSONArray("foods")
            val lastIndex = foods.length() - 1
            // For an empty array lastIndex is -1 and 0..-1 is an empty range, so the totals stay
            // as reset, yet the code after the loop still marks the recipe as calculated.
            for (i in 0..lastIndex) {
                val ingredient = foods[i] as JSONObject
                val item = NutritionIxRecipeItem()
                item.foodName = ingredient.getString("food_name")
                // serving_qty and nf_calories are read as JSON numbers, while the other nf_ fields
                // are read as strings and converted by AppUtils.parseFloatOrZero.
                item.servingQty = ingredient.getDouble("serving_qty").toFloat()
                item.servingUnit = ingredient.getString("serving_unit")
                item.calories = ingredient.getDouble("nf_calories").toFloat()
                item.protein = AppUtils.parseFloatOrZero(ingredient.getString("nf_protein"))
                item.carbs = AppUtils.parseFloatOrZero(ingredient.getString("nf_total_carbohydrate"))
                item.totalFat = AppUtils.parseFloatOrZero(ingredient.getString("nf_total_fat"))
                item.saturatedFat = AppUtils.parseFloatOrZero(ingredient.getString("nf_saturated_fat"))
                item.cholesterol = AppUtils.parseFloatOrZero(ingredient.getString("nf_cholesterol"))
                item.sodium = AppUtils.parseFloatOrZero(ingredient.getString("nf_sodium"))
                item.potassium = AppUtils.parseFloatOrZero(ingredient.getString("nf_potassium"))
                item.dietaryFiber = AppUtils.parseFloatOrZero(ingredient.getString("nf_dietary_fiber"))
                item.sugars = AppUtils.parseFloatOrZero(ingredient.getString("nf_sugars"))

                // Nutrients that only come in the full_nutrients list, keyed by attr_id
                val fullNutrients = ingredient.getJSONArray("full_nutrients")
                val lastIndexNutrient = fullNutrients.length() - 1
                // Only the six attr_id values below are mapped and every other id falls into the
                // empty else; if an id appears twice, the later value overwrites the earlier one.
                for (j in 0..lastIndexNutrient) {
                    val nutrient = fullNutrients[j] as JSONObject
                    val attrId = nutrient.getInt("attr_id")
                    val value = nutrient.getDouble("value").toFloat()
                    when (attrId) {
                        301 -> {
                            item.calcium = value
                        }
                        303 -> {
                            item.iron = value
                        }
                        401 -> {
                            item.vitaminC = value
                        }
                        318 -> {
                            item.vitaminA = value
                        }
                        645 -> {
                            item.monounsaturated = value
                        }
                        646 -> {
                            item.polyunsaturated = value
                        }
                        else -> {
                        }
                    }
                }
                // The thumb is kept on the item for logging only and plays no part in the totals.
                val photo = ingredient.getJSONObject("photo")
                if (photo != null) {
                    item.photo = photo.getString("thumb")
                }
                Logger.log(">>>$item")
                // Adds this food to the whole-recipe sums.
                addItemTotals(item)
            }
            // Runs once, after all foods are summed, so the whole recipe is divided once: for
            // example 800 calories with servingSize 4 gives 200 per serving.
            calculatePerServing()

            showTotals()
            Logger.log(totals.toString())
            // Set last, so the flag turns on only when every step above has succeeded.
            calculated = true

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the text as {"query": text} with the app id and key from
     * ServerTimeSync.getNutritionConfig and shows a progress message. The result comes back
     * through the listeners, so this returns before any parsing happens.
     */
    private fun analyzeRecipe(query: String) {
        val nutritionIxKey = ServerTimeSync.getNutritionConfig(this)
        val headers = HashMap<String, String>()

        headers["Content-Type"] = "application/json"
        headers["x-app-id"] = nutritionIxKey.getAppId()
        headers["x-app-key"] = nutritionIxKey.getAppKey()

        try {
            val json = JSONObject()
            json.put("query", query)
            val req = HttpRequest.create(this)
            req.setShowProgress(true)
            req.setProgressMessage("Analyze the recipe, please wait...")
            req.setMethod(HttpMethod.POST)
            req.setUrl("https://trackapi.nutritionix.com/v2/natural/nutrients")
            req.setHeaders(headers)
            req.setStringBody(json.toString())
            req.setJsonListener(object : JsonResponseListener {
                override fun onResponse(statusCode: Int, response: JSONObject) {
                    Logger.log(response.toString())
                    // Success path: parsing, display and the calculated flag all happen inside
                    // parseFoods.
                    parseFoods(response)
                }
            })
            req.setErrorListener(object : ApiErrorListener {
                override fun onError(errMsg: String) {
                    Logger.log("nutritionix error >>>$errMsg")
                    // No totals change here, so calculated stays false from the click that started
                    // the request.
                    showErrorToast(errMsg)
                }
            })
            req.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Expects errMsg to be a JSON object with a "message" string; any other text throws, the
     * exception is printed and no toast appears.
     */
    private fun showErrorToast(errMsg: String) {
        try {
            val json = JSONObject(errMsg)
            val msg = json.getString("message")
            Toast.makeText(this, "Error: $msg, please try other recipe.", Toast.LENGTH_SHORT)
                    .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends the per-serving totals with the user's credentials. "action" is ADD for a new recipe
     * and UPDATE when ingredients arrived in the intent. Vitamins and minerals are sent as shown,
     * in % of the daily value.
     */
    private fun saveRecipe() {
        try {
            val user: LoginUser = LoginUser.fromApplication(application)
            val json = JSONObject()
            json.put("username", user.username)
            json.put("token", user.token)
            // subject carries the same username as the username field.
            json.put("subject", user.username)
            json.put("action", action)
            json.put("recipeName", totals.recipeName)
            json.put("recipeIngrediens", totals.recipeIngredients)
            json.put("recipeId", totals.recipeId)
            json.put("servingunit", totals.servingUnit)
            json.put("servingsize", totals.servingSize)
            json.put("calories", totals.calories)
            json.put("protein", totals.protein)
            json.put("carbs", totals.carbs)
            json.put("totalfat", totals.totalFat)
            json.put("saturated", totals.saturated)
            json.put("polyunsaturated", totals.polyunsaturated)
            json.put("monounsaturated", totals.monounsaturated)
            json.put("cholesterol", totals.cholesterol)
            json.put("sodium", totals.sodium)
            json.put("potassium", totals.potassium)
            json.put("dietary_fiber", totals.dietaryFiber)
            json.put("sugars", totals.sugars)
            // Vitamins and minerals go through the same ×100 and UnitConverter calls as in
            // showTotals, so the posted numbers match the ones on screen.
            json.put("vitamin_a", UnitConverter.scaleBy5000(totals.vitaminA * 100))
            json.put("vitamin_c", UnitConverter.toMinutes(totals.vitaminC * 100))
            json.put("calcium", UnitConverter.toGrams(totals.calcium * 100))
            json.put("iron", UnitConverter.toMmolPerLiter(totals.iron * 100))

            val req = HttpRequest.create(this)
            req.setUrl("https://203.0.113.10/MOCHA/recipe.php")
            req.setMethod(HttpMethod.POST)
            req.setPostListener(object : PostJsonListener {
                override fun onResponse(statusCode: Int, response: JSONObject?) {
                    // The response body is not inspected: any call to this listener shows the
                    // toast, returns RESULT_OK to the caller and closes the screen.
                    Toast.makeText(getContext(), "Recipe saved.", Toast.LENGTH_SHORT).show()

                    this@RecipeIngredientsActivity.setResult(Activity.RESULT_OK)
                    this@RecipeIngredientsActivity.finish()
                }
            })
            req.setJsonBody(json)
            req.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Divides each nutrient in place by servingSize, so it must run exactly once per calculation,
     * after summing; a second call would divide again (200 with 4 servings would become 50).
     */
    private fun calculatePerServing() {
        totals.calories = totals.calories / totals.servingSize
        totals.protein = totals.protein / totals.servingSize
        totals.carbs = totals.carbs / totals.servingSize
        totals.totalFat = totals.totalFat / totals.servingSize
        totals.saturated = totals.saturated / totals.servingSize
        totals.cholesterol = totals.cholesterol / totals.servingSize
        totals.sodium = totals.sodium / totals.servingSize
        totals.potassium = totals.potassium / totals.servingSize
        totals.sugars = totals.sugars / totals.servingSize
        totals.dietaryFiber = totals.dietaryFiber / totals.servingSize
        totals.polyunsaturated = totals.polyunsaturated / totals.servingSize
        totals.monounsaturated = totals.monounsaturated / totals.servingSize
        totals.vitaminA = totals.vitaminA / totals.servingSize
        totals.vitaminC = totals.vitaminC / totals.servingSize
        totals.calcium = totals.calcium / totals.servingSize
        totals.iron = totals.iron / totals.servingSize
    }

    /**
     * Formats with "%.2f" in the default locale, so 3.14159 shows as "3.14". The first eleven
     * values are shown as stored, and the last four are multiplied by 100 and passed through
     * UnitConverter.
     */
    private fun showTotals() {
        var tv: TextView = findViewById<View>(MochaPatientViewIds.tvTotalCalories) as TextView
        tv.text = String.format("%.2f", totals.calories)

        tv = findViewById<View>(MochaPatientViewIds.tvProtein) as TextView
        tv.text = String.format("%.2f", totals.protein)

        tv = findViewById<View>(MochaPatientViewIds.tvTotalCarbs) as TextView
        tv.text = String.format("%.2f", totals.carbs)

        tv = findViewById<View>(MochaPatientViewIds.tvTotalFat) as TextView
        tv.text = String.format("%.2f", totals.totalFat)

        tv = findViewById<View>(MochaPatientViewIds.tvSaturated) as TextView
        tv.text = String.format("%.2f", totals.saturated)

        tv = findViewById<View>(MochaPatientViewIds.tvCholesterol) as TextView
        tv.text = String.format("%.2f", totals.cholesterol)

        tv = findViewById<View>(MochaPatientViewIds.tvSodium) as TextView
        tv.text = String.format("%.2f", totals.sodium)

        tv = findViewById<View>(MochaPatientViewIds.tvPotassium) as TextView
        tv.text = String.format("%.2f", totals.potassium)

        tv = findViewById<View>(MochaPatientViewIds.tvSugars) as TextView
        tv.text = String.format("%.2f", totals.sugars)

        tv = findViewById<View>(MochaPatientViewIds.tvMonounstaturated) as TextView
        tv.text = String.format("%.2f", totals.monounsaturated)

        tv = findViewById<View>(MochaPatientViewIds.tvPolyunsaturated) as TextView
        tv.text = String.format("%.2f", totals.polyunsaturated)

        tv = findViewById<View>(MochaPatientViewIds.tvVitamin_a) as TextView
        // These four expressions mirror the ones in saveRecipe; change both together so the
        // display and the saved record agree.
        tv.text = String.format("%.2f", UnitConverter.scaleBy5000(totals.vitaminA * 100))

        tv = findViewById<View>(MochaPatientViewIds.tvVitamin_c) as TextView
        tv.text = String.format("%.2f", UnitConverter.toMinutes(totals.vitaminC * 100))

        tv = findViewById<View>(MochaPatientViewIds.tvCalcium) as TextView
        tv.text = String.format("%.2f", UnitConverter.toGrams(totals.calcium * 100))

        tv = findViewById<View>(MochaPatientViewIds.tvIron) as TextView
        tv.text = String.format("%.2f", UnitConverter.toMmolPerLiter(totals.iron * 100))
    }

    /**
     * Adds one food's values to the running sums; the item's saturatedFat feeds totals.saturated.
     */
    private fun addItemTotals(item: NutritionIxRecipeItem) {
        totals.calories += item.calories
        totals.protein += item.protein
        totals.carbs += item.carbs
        totals.totalFat += item.totalFat
        totals.saturated += item.saturatedFat
        totals.cholesterol += item.cholesterol
        totals.sodium += item.sodium
        totals.potassium += item.potassium
        totals.sugars += item.sugars
        totals.dietaryFiber += item.dietaryFiber
        totals.polyunsaturated += item.polyunsaturated
        totals.monounsaturated += item.monounsaturated
        totals.vitaminA += item.vitaminA
        totals.vitaminC += item.vitaminC
        totals.calcium += item.calcium
        totals.iron += item.iron
    }

    /**
     * Returns the activity stored at the end of onCreate; the save callback uses it for its toast.
     */
    fun getContext(): Context? {
        return context
    }

    /**
     * Called by the text watcher so any edit forces a new Calculate before saving.
     */
    fun setCalculated(calculated: Boolean) {
        this.calculated = calculated
    }

    /**
     * Only the Calculate button is handled; other ids fall into the empty branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCalculate -> {
                val edtRecipe = findViewById<View>(MochaPatientViewIds.edtRecipe) as EditText

                val query = edtRecipe.text.toString()
                // Whitespace-only text is rejected, but the untrimmed text is what gets sent and
                // stored.
                if (query.trim().isEmpty()) {
                    Toast.makeText(this, "Error! Recipe cannot be empty!", Toast.LENGTH_SHORT)
                            .show()
                    return
                }

                // Records the text that is being analyzed, so the saved ingredients match the
                // totals they produced.
                totals.recipeIngredients = (findViewById<View>(MochaPatientViewIds.edtRecipe) as EditText).text.toString()
                resetTotals()
                // Cleared before the request, so Save stays blocked while the request is in flight
                // or if it fails.
                calculated = false
                analyzeRecipe(query)
            }
            else -> {
            }
        }
    }

    /**
     * Reads the recipe identity from the intent and picks ADD or UPDATE mode before the summary
     * views are filled.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_recipe_ingredients)

        val btnCalculate = findViewById<View>(R.id.btnCalculate) as Button
        btnCalculate.setOnClickListener(this)

        totals.recipeName = intent.getStringExtra("RecipeName")
        totals.recipeId = intent.getStringExtra("RecipeId")
        // The serving unit is fixed for every recipe saved from this screen.
        totals.servingUnit = "servings/recipe"
        val ingredients = intent.getStringExtra("RecipeIngredients")
        if (ingredients.isNullOrEmpty()) {
            // ADD mode requires a ServingSize string extra holding an integer; a missing extra
            // throws at !! and non-numeric text throws in toInt.
            totals.servingSize = intent.getStringExtra("ServingSize")!!.toInt()
        } else {
            action = "UPDATE"
            title = "Update Ingredients";
            totals.recipeIngredients = ingredients
            // UPDATE mode reads ServingSize as an Int extra instead, defaulting to 1 when absent.
            totals.servingSize = intent.getIntExtra("ServingSize", 1)
            (findViewById<View>(MochaPatientViewIds.edtRecipe) as EditText).setText(totals.recipeIngredients)
            // Starts the analysis at once, so an existing recipe shows its totals without a click;
            // totals were not passed through resetTotals on this path.
            analyzeRecipe(ingredients as String)
        }

        var tv = findViewById<View>(MochaPatientViewIds.tvRecipeName) as TextView
        tv.text = totals.recipeName
        tv = findViewById<View>(MochaPatientViewIds.tvServings) as TextView
        tv.text = totals.servingSize.toString()

        val edtRecipe = findViewById<View>(MochaPatientViewIds.edtRecipe) as EditText
        // Added after the UPDATE prefill, so that setText does not fire it; every later change
        // clears calculated.
        edtRecipe.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(query: Editable?) {
                setCalculated(false)
            }

            override fun beforeTextChanged(paramCharSequence: CharSequence?, paramInt1: Int, paramInt2: Int, paramInt3: Int) {}

            override fun onTextChanged(paramCharSequence: CharSequence?, paramInt1: Int, paramInt2: Int, paramInt3: Int) {}
        })

        // Set last, so getContext returns null if anything earlier in onCreate throws.
        context = this
    }

    /**
     * Adds the save item that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.save_btn, menu)
        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_btn) {
            val edtRecipe = findViewById<View>(MochaPatientViewIds.edtRecipe) as EditText

            val query = edtRecipe.text.toString()
            if (query.trim().isEmpty()) {
                Toast.makeText(this, "Error! Recipe cannot be empty!", Toast.LENGTH_SHORT)
                        .show()
                return true
            }

            // Saving is allowed only after a successful analysis of the current text; otherwise
            // the user is told to press Calculate.
            if (calculated) {
                saveRecipe()
            } else {
                Toast.makeText(this, "Error! Please click Calculate button to get nutrition info.", Toast.LENGTH_SHORT).show()
            }
        }

        // Reached for every item except the empty-text case, including after a save request has
        // started.
        return super.onOptionsItemSelected(item)
    }
}
