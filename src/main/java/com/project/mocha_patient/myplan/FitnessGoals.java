/*
 * Keeps one patient's plan goals as strings and converts them to and from org.json objects.
 * fromJson lays a server reply over the current values, toJson builds a request body with the
 * caller's credentials ahead of the goals, and resetDefaults loads a fixed starting set. fromJson
 * only overwrites keys that are present in the reply. So calling resetDefaults first and fromJson
 * second leaves the default in any goal the reply omits. resetDefaults takes entries from the
 * static arrays, so activityLevel, cardioTimes and strengthTimes then hold a label string, not an
 * index.
 */
package com.project.mocha_patient.myplan;

import org.json.JSONObject;

/**
 * A patient's plan goals as set by the clinician (plansetting.php). Every value is kept as text,
 * the way it is shown and sent; the numeric ones (macros, calories, steps, sleep) hold number text,
 * "0" until set.
 */
public class FitnessGoals {
    /**
     * Four short names in the same order as activityLevelOptions, so index i of one matches index
     * i of the other; resetDefaults stores entry 0, "Sedentary".
     */
    public static String[] activityLevelLabels = {"Sedentary", "Lightly Active", "Active", "Very Active"};
    public static String[] activityLevelOptions = {
            "Sedentary: spend most of the day sitting",
            "Lightly Active: spend a good part of the day on your feet",
            "Active: spend a good part of the day doing some physical activity",
            "Very Active: spend most of the day doing heavy physical activity"};
    /**
     * Entry i reads "i times/week", and only entry 1 is singular, so index 3 is "3 times/week";
     * the goal stores that whole string.
     */
    public static String[] timesPerWeekOptions = {"0 times/week", "1 time/week", "2 times/week",
            "3 times/week", "4 times/week", "5 times/week", "6 times/week", "7 times/week"};

    /**
     * A fresh object starts with these zeros, not the resetDefaults values, and toJson sends them
     * unless a setter, fromJson or resetDefaults runs first.
     */
    private String proteinGoal = "0";
    private String carbsGoal = "0";
    private String fatGoal = "0";
    private String netGainCaloriesGoal = "0";
    /**
     * Starts empty rather than "0", so a new object sends goalWeight as "" until it is set or
     * reset to "150".
     */
    private String goalWeight = "";
    private String burnedCaloriesPerWeek = "0";
    private String activityLevel = "";
    private String cardioTimes = "";
    private String cardioBurnCalories = "";
    private String strengthTimes = "";
    private String strengthAdvice = "";
    private String steps = "0";
    private String sleepPerWeek = "0";
    private String otherGoal = "";

    public FitnessGoals() {
    }

    /**
     * Fills the goals from a plansetting reply; a key that is missing keeps its current value.
     */
    public void fromJson(String json) {
        try {
            // The constructor throws on text it cannot parse, and the catch below absorbs that.
            // Every goal then keeps its value and the caller is not told.
            JSONObject o = new JSONObject(json);
            // optString turns a numeric JSON value into text, so "proteinGoal": 50 stores "50"; an
            // absent key returns the fallback, which is the field's current value.
            proteinGoal = o.optString("proteinGoal", proteinGoal);
            carbsGoal = o.optString("carbsGoal", carbsGoal);
            fatGoal = o.optString("fatGoal", fatGoal);
            netGainCaloriesGoal = o.optString("netGainCaloriesGoal", netGainCaloriesGoal);
            goalWeight = o.optString("goalWeight", goalWeight);
            burnedCaloriesPerWeek = o.optString("burnedCaloriesPerWeek", burnedCaloriesPerWeek);
            activityLevel = o.optString("activityLevel", activityLevel);
            cardioTimes = o.optString("cardioTimes", cardioTimes);
            cardioBurnCalories = o.optString("cardioBurnCalories", cardioBurnCalories);
            strengthTimes = o.optString("strengthTimes", strengthTimes);
            strengthAdvice = o.optString("strengthAdvice", strengthAdvice);
            steps = o.optString("steps", steps);
            sleepPerWeek = o.optString("sleepPerWeek", sleepPerWeek);
            otherGoal = o.optString("otherGoal", otherGoal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The plansetting POST body: the goals of patient "subject", sent by "username" with its token.
     */
    public JSONObject toJson(String username, String subject, String token) {
        // Created before the try so it is always returned; if a put fails, it holds only the keys
        // added before the failure.
        JSONObject o = new JSONObject();
        try {
            o.put("username", username);
            o.put("patient_username", subject);
            o.put("token", token);
            // The goal keys use the same names fromJson reads, so the body's text can be fed back
            // through fromJson, which ignores the three identity keys.
            o.put("proteinGoal", proteinGoal);
            o.put("carbsGoal", carbsGoal);
            o.put("fatGoal", fatGoal);
            o.put("netGainCaloriesGoal", netGainCaloriesGoal);
            o.put("goalWeight", goalWeight);
            o.put("burnedCaloriesPerWeek", burnedCaloriesPerWeek);
            o.put("activityLevel", activityLevel);
            o.put("cardioTimes", cardioTimes);
            o.put("cardioBurnCalories", cardioBurnCalories);
            o.put("strengthTimes", strengthTimes);
            o.put("strengthAdvice", strengthAdvice);
            o.put("steps", steps);
            o.put("sleepPerWeek", sleepPerWeek);
            o.put("otherGoal", otherGoal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * The goals used when the patient has none set.
     */
    public void resetDefaults() {
        // Every field is overwritten, so strengthAdvice and otherGoal are cleared to empty as
        // well.
        proteinGoal = "50";
        carbsGoal = "275";
        fatGoal = "78";
        netGainCaloriesGoal = "2000";
        goalWeight = "150";
        burnedCaloriesPerWeek = "2000";
        activityLevel = activityLevelLabels[0];
        // Index 3 gives "3 times/week" for cardio, and index 2 below gives "2 times/week" for
        // strength.
        cardioTimes = timesPerWeekOptions[3];
        cardioBurnCalories = "300";
        strengthTimes = timesPerWeekOptions[2];
        strengthAdvice = "";
        steps = "10000";
        sleepPerWeek = "8";
        otherGoal = "";
    }

    /**
     * The accessors pass strings through unchanged, so a setter can store text that is not a
     * number, and toJson sends it as it is.
     */
    public String getProteinGoal() { return proteinGoal; }
    public void setProteinGoal(String proteinGoal) { this.proteinGoal = proteinGoal; }
    public String getCarbsGoal() { return carbsGoal; }
    public void setCarbsGoal(String carbsGoal) { this.carbsGoal = carbsGoal; }
    public String getFatGoal() { return fatGoal; }
    public void setFatGoal(String fatGoal) { this.fatGoal = fatGoal; }
    public String getNetGainCaloriesGoal() { return netGainCaloriesGoal; }
    public void setNetGainCaloriesGoal(String netGainCaloriesGoal) { this.netGainCaloriesGoal = netGainCaloriesGoal; }
    public String getGoalWeight() { return goalWeight; }
    public void setGoalWeight(String goalWeight) { this.goalWeight = goalWeight; }
    public String getBurnedCaloriesPerWeek() { return burnedCaloriesPerWeek; }
    public void setBurnedCaloriesPerWeek(String burnedCaloriesPerWeek) { this.burnedCaloriesPerWeek = burnedCaloriesPerWeek; }
    public String getActivityLevel() { return activityLevel; }
    public void setActivityLevel(String activityLevel) { this.activityLevel = activityLevel; }
    public String getCardioTimes() { return cardioTimes; }
    public void setCardioTimes(String cardioTimes) { this.cardioTimes = cardioTimes; }
    public String getCardioBurnCalories() { return cardioBurnCalories; }
    public void setCardioBurnCalories(String cardioBurnCalories) { this.cardioBurnCalories = cardioBurnCalories; }
    public String getStrengthTimes() { return strengthTimes; }
    public void setStrengthTimes(String strengthTimes) { this.strengthTimes = strengthTimes; }
    public String getStrengthAdvice() { return strengthAdvice; }
    public void setStrengthAdvice(String strengthAdvice) { this.strengthAdvice = strengthAdvice; }
    public String getSteps() { return steps; }
    public void setSteps(String steps) { this.steps = steps; }
    public String getSleepPerWeek() { return sleepPerWeek; }
    public void setSleepPerWeek(String sleepPerWeek) { this.sleepPerWeek = sleepPerWeek; }
    public String getOtherGoal() { return otherGoal; }
    public void setOtherGoal(String otherGoal) { this.otherGoal = otherGoal; }
}
