/*
 * Pairs a food name with an image URL; both start as empty strings.
 */
package com.project.mocha_patient.fooddiary;

public final class FoodPictureInfo {
    String name = "";
    String imageUrl = "";
}
