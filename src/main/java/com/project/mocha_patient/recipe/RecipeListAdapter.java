/*
 * Backs a ListView with a Vector of RecipeData that callers fill through addRecipe, removeRecipe
 * and clearRecipes. Those methods do not call notifyDataSetChanged, so the caller must call it
 * after changing the list for the rows to redraw. getView reuses rows through the ViewHolder kept
 * in each row's tag and attaches the edit listener again on every bind.
 */
package com.project.mocha_patient.recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mocha_patient.R;

import java.util.Vector;

/**
 * The user's recipes, one row each with the name, the servings and the calories per serving. The
 * edit control of a row reports its recipe to the RecipeClickListener; a tap elsewhere on the row
 * goes to the list's own item listener.
 */
public final class RecipeListAdapter extends BaseAdapter {

    public interface RecipeClickListener {
        void onRecipeClick(RecipeData recipeData);
    }

    /**
     * Caches a row's three child views so that a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView name;
        TextView details;
        View modify;
    }

    private Vector<RecipeData> recipes;
    private LayoutInflater inflater;
    private RecipeClickListener recipeClickListener;

    public RecipeListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recipes = new Vector<>();
    }

    public void setOnRecipeClickListener(RecipeClickListener listener) {
        recipeClickListener = listener;
    }

    public void addRecipe(RecipeData recipe) {
        recipes.add(recipe);
    }

    /**
     * Later recipes shift down one position; an index outside 0 to size-1 throws from Vector.
     */
    public void removeRecipe(int position) {
        recipes.remove(position);
    }

    public void clearRecipes() {
        recipes.clear();
    }

    @Override
    public int getCount() {
        return recipes.size();
    }

    @Override
    public RecipeData getItem(int position) {
        return recipes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the ids of later rows change after removeRecipe.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recipe_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tvRecipeName);
            holder.details = (TextView) convertView.findViewById(R.id.tvFoodDetails);
            holder.modify = convertView.findViewById(R.id.ivModifyRecipe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RecipeData recipe = recipes.get(position);
        holder.name.setText(recipe.getRecipeName());
        // For example, servingSize 4 and calories 312.6 give "4 servings, 312.6" → "4 servings,
        // 313 calories/serving".
        holder.details.setText(recipe.getServingSize() + " servings, "
                + String.format("%.0f", recipe.getCalories()) + " calories/serving");
        // A new listener is set on each bind, so a recycled row reports the recipe now at its
        // position, not the one it showed before.
        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the edit control do nothing until setOnRecipeClickListener has been
                // given a non-null listener.
                if (recipeClickListener != null) {
                    recipeClickListener.onRecipeClick(recipe);
                }
            }
        });
        return convertView;
    }
}
