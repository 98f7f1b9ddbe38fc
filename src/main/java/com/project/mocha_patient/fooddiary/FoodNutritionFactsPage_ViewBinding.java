/*
 * Fills the @BindView fields of FoodNutritionFactsPage from its layout when ButterKnife.bind is
 * called in onCreate, and clears them again on unbind. The constructor assigns the fields
 * directly, which works because they are package-private and this class is in the same package.
 * For this reason, bind must run after setContentView, or the lookups find no views.
 */
package com.project.mocha_patient.fooddiary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public final class FoodNutritionFactsPage_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. It is null afterwards, and that null marks the bindings
   * as cleared.
   */
  private FoodNutritionFactsPage activity;

  public FoodNutritionFactsPage_ViewBinding(FoodNutritionFactsPage activity, View source) {
    this.activity = activity;
    activity.tvDescription = Utils.findRequiredViewAsType(source, R.id.descrtion_tv, "field 'tvDescription'", TextView.class);
    activity.tvCalories = Utils.findRequiredViewAsType(source, R.id.calories_tv, "field 'tvCalories'", TextView.class);
    activity.tvTotalFat = Utils.findRequiredViewAsType(source, R.id.totalfat_tv, "field 'tvTotalFat'", TextView.class);
    activity.tvSaturated = Utils.findRequiredViewAsType(source, R.id.saturated_tv, "field 'tvSaturated'", TextView.class);
    activity.tvPolyunsaturated = Utils.findRequiredViewAsType(source, R.id.polyunsaturated_tv, "field 'tvPolyunsaturated'", TextView.class);
    activity.tvMonounstaturated = Utils.findRequiredViewAsType(source, R.id.monounstaturated_tv, "field 'tvMonounstaturated'", TextView.class);
    activity.tvCholesterol = Utils.findRequiredViewAsType(source, R.id.cholesterol_tv, "field 'tvCholesterol'", TextView.class);
    activity.tvTotalCarbs = Utils.findRequiredViewAsType(source, R.id.total_carbs_tv, "field 'tvTotalCarbs'", TextView.class);
    activity.tvDietaryFiber = Utils.findRequiredViewAsType(source, R.id.dietary_fiber_tv, "field 'tvDietaryFiber'", TextView.class);
    activity.tvSugars = Utils.findRequiredViewAsType(source, R.id.sugars_tv, "field 'tvSugars'", TextView.class);
    activity.tvPotassium = Utils.findRequiredViewAsType(source, R.id.potassium_tv, "field 'tvPotassium'", TextView.class);
    activity.tvSodium = Utils.findRequiredViewAsType(source, R.id.sodium_tv, "field 'tvSodium'", TextView.class);
    activity.tvIron = Utils.findRequiredViewAsType(source, R.id.iron_tv, "field 'tvIron'", TextView.class);
    activity.tvVitaminA = Utils.findRequiredViewAsType(source, R.id.vitamin_a_tv, "field 'tvVitaminA'", TextView.class);
    activity.tvVitaminC = Utils.findRequiredViewAsType(source, R.id.vitamin_c_tv, "field 'tvVitaminC'", TextView.class);
    activity.tvProtein = Utils.findRequiredViewAsType(source, R.id.protein_tv, "field 'tvProtein'", TextView.class);
    activity.tvCalcium = Utils.findRequiredViewAsType(source, R.id.calcium_tv, "field 'tvCalcium'", TextView.class);
    activity.tvNumberOfServ = Utils.findRequiredViewAsType(source, R.id.number_of_serving_tv, "field 'tvNumberOfServ'", TextView.class);
    activity.tvServingSize = Utils.findRequiredViewAsType(source, R.id.serving_size_tv, "field 'tvServingSize'", TextView.class);
    activity.tvServingUnit = Utils.findRequiredViewAsType(source, R.id.n_serving_unit, "field 'tvServingUnit'", TextView.class);
    activity.mFoodImg = Utils.findRequiredViewAsType(source, R.id.food_pic_img, "field 'mFoodImg'", ImageView.class);
    activity.tvLoading = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'tvLoading'", TextView.class);
    activity.tvTotalIntakeCalories = Utils.findRequiredViewAsType(source, R.id.tvTotalIntakeCalories, "field 'tvTotalIntakeCalories'", TextView.class);
    activity.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    FoodNutritionFactsPage activity = this.activity;
    // A second unbind throws, because the first one already cleared the activity reference.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling every view field lets the activity release its views after unbinding.
    activity.tvDescription = null;
    activity.tvCalories = null;
    activity.tvTotalFat = null;
    activity.tvSaturated = null;
    activity.tvPolyunsaturated = null;
    activity.tvMonounstaturated = null;
    activity.tvCholesterol = null;
    activity.tvTotalCarbs = null;
    activity.tvDietaryFiber = null;
    activity.tvSugars = null;
    activity.tvPotassium = null;
    activity.tvSodium = null;
    activity.tvIron = null;
    activity.tvVitaminA = null;
    activity.tvVitaminC = null;
    activity.tvProtein = null;
    activity.tvCalcium = null;
    activity.tvNumberOfServ = null;
    activity.tvServingSize = null;
    activity.tvServingUnit = null;
    activity.mFoodImg = null;
    activity.tvLoading = null;
    activity.tvTotalIntakeCalories = null;
    activity.tvTime = null;
  }
}
