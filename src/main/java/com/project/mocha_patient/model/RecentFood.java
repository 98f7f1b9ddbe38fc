/*
 * Keeps a per-user list of recently logged foods in the RecentFoods table, each row a
 * NutritionFacts plus a username and a usage count. saveRecentFood looks up the row for the user
 * and food id. If found, it rebuilds a RecentFood from the cursor, bumps count and writes it back
 * with a timestamp; if not, it inserts a new row from the diary entry with count 1. The Cursor
 * constructor and toContentValues use the same column names as PROJECTION, so the three must
 * change together.
 */
package com.project.mocha_patient.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.fooddiary.FoodDiaryEntry;
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper.RecentFoodsTable;

public final class RecentFood extends NutritionFacts {

    /** 用于数据库查询 */
    public static String[] PROJECTION = {
            "DISTINCT description", "totalCalories", "servingSize",
            "servingUnit", "totalFat", "saturated",
            "polyunsaturated", "monounstaturated", "cholesterol",
            "sodium", "potassium", "totalCarbs",
            "dietaryFiber", "sugars", "protein",
            "vitaminA", "vitaminC", "calcium",
            "iron","username","count","foodId"
    };



    /** 用户名 */
    private String username = "";
    /** 被记录的次数 */
    private int count = 0;


    /**
     * Reads columns by index 0 to 21, which must match PROJECTION order, and the cursor must be on
     * a row; brandName is not among the columns, so it stays null.
     */
    public RecentFood(Cursor cursor) {
        super();
         // 构造 Food 对象
        this.setDescription(cursor.getString(0));
        this.setTotalCalories(cursor.getFloat(1));
        this.setServingSize(cursor.getFloat(2));
        this.setServingUnit(cursor.getString(3));
        this.setTotalFat(cursor.getFloat(4));
        this.setSaturatedFat(cursor.getFloat(5));
        this.setPolyunsaturatedFat(cursor.getFloat(6));
        this.setMonounsaturatedFat(cursor.getFloat(7));
        this.setCholesterol(cursor.getFloat(8));
        this.setSodium(cursor.getFloat(9));
        this.setPotassium(cursor.getFloat(10));
        this.setTotalCarbs(cursor.getFloat(11));
        this.setDietaryFiber(cursor.getFloat(12));
        this.setSugars(cursor.getFloat(13));
        this.setProtein(cursor.getFloat(14));
        this.setVitaminA(cursor.getFloat(15));
        this.setVitaminC(cursor.getFloat(16));
        this.setCalcium(cursor.getFloat(17));
        this.setIron(cursor.getFloat(18));
        // username and count are set directly because NutritionFacts has no setters for them;
        // count at index 20 is what saveRecentFood increments.
        this.username = cursor.getString(19);
        this.count = cursor.getInt(20);
        this.setItemId(cursor.getString(21));

    }

    /**
     * 向数据库保存最近一次手动记录的食物
     *
     * @param context    上下文
     * @param foodDiary  手动记录的食物
     * @param username   用户名
     */
    public static void saveRecentFood(Context context, FoodDiaryEntry foodDiary,
                                      String username,ContentResolver resolver) {
        // 查找 RecentFoods 表中是否已经存在相同的记录
        String findItem = String.format("%s=? and %s=?", "username", "foodId");
        // Both values are bound as arguments, and a null username becomes the string "null". The
        // query goes through the context's resolver, while the writes below use the resolver
        // passed in.
        String[] findArgs = new String[]{String.valueOf(username), String.valueOf(foodDiary.getItemId())};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RecentFoodsTable.CONTENT_URI, RecentFood.PROJECTION, findItem, findArgs, null);

        // Only the first matching row is read, yet the update below applies to every row with this
        // username and foodId.
        if (cursor.moveToNext()) {
            // 若相同记录已经存在，则更新该记录的 count 字段值
            RecentFood recentFood = new RecentFood(cursor);
            // E.g. a food saved three times before has count 3 here and is written back as 4.
            recentFood.count++;

            // The row is rebuilt from stored values, not from foodDiary, so a repeat save keeps
            // the nutrition values first recorded and changes only count and timestamp.
            ContentValues values = recentFood.toContentValues();
            values.put("timestamp", System.currentTimeMillis());
            Logger.log("Insert RecentFoodTable->found food id="+recentFood.getItemId());
            resolver.update(RecentFoodsTable.CONTENT_URI, values, findItem, findArgs);

        } else {
            // 若相同记录 不 存在，则向 RecentFoods 表插入新记录
            ContentValues values = new ContentValues();
            values.put("description", foodDiary.getDescription());
            values.put("totalCalories", foodDiary.getTotalCalories());
            values.put("servingSize", foodDiary.getServingSize());
            values.put("servingUnit", foodDiary.getServingUnit());
            values.put("totalFat", foodDiary.getTotalFat());
            values.put("saturated", foodDiary.getSaturatedFat());
            values.put("polyunsaturated", foodDiary.getPolyunsaturatedFat());
            values.put("monounstaturated", foodDiary.getMonounsaturatedFat());
            values.put("cholesterol", foodDiary.getCholesterol());
            values.put("sodium", foodDiary.getSodium());
            values.put("potassium", foodDiary.getPotassium());
            values.put("totalCarbs", foodDiary.getTotalCarbs());
            values.put("dietaryFiber", foodDiary.getDietaryFiber());
            values.put("sugars", foodDiary.getSugars());
            values.put("protein", foodDiary.getProtein());
            values.put("vitaminA", foodDiary.getVitaminA());
            values.put("vitaminC", foodDiary.getVitaminC());
            values.put("calcium", foodDiary.getCalcium());
            values.put("iron", foodDiary.getIron());
            values.put("username", username);
            // A new row starts at count 1 and, unlike the update branch, gets no timestamp value
            // here.
            values.put("count", 1);
            values.put("foodId", foodDiary.getItemId());
            Logger.log("Insert RecentFoodTable->new food id="+foodDiary.getItemId());
            Logger.log("insert recent food db---->" + values.toString());
            resolver.insert(RecentFoodsTable.CONTENT_URI, values);
        }
        cursor.close();
    }

    /**
     * Keys mirror PROJECTION without the DISTINCT prefix and include count and foodId, so the map
     * can overwrite a whole stored row in update.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("description", getDescription());
        values.put("totalCalories", getTotalCalories());
        values.put("servingSize", getServingSize());
        values.put("servingUnit", getServingUnit());
        values.put("totalFat", getTotalFat());
        values.put("saturated", getSaturatedFat());
        values.put("polyunsaturated", getPolyunsaturatedFat());
        values.put("monounstaturated", getMonounsaturatedFat());
        values.put("cholesterol", getCholesterol());
        values.put("sodium", getSodium());
        values.put("potassium", getPotassium());
        values.put("totalCarbs", getTotalCarbs());
        values.put("dietaryFiber", getDietaryFiber());
        values.put("sugars", getSugars());
        values.put("protein", getProtein());
        values.put("vitaminA", getVitaminA());
        values.put("vitaminC", getVitaminC());
        values.put("calcium", getCalcium());
        values.put("iron", getIron());
        values.put("username",username);
        values.put("count",this.count);
        values.put("foodId", this.getItemId());
        return values;
    }

}
