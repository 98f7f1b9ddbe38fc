package com.project.mocha_patient.fooddiary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The four pages of the food picker, in the order of its tabs: RECENT (newest first), FREQUENT
 * (most used first), RECIPE and MY FOODS.
 */
public final class FoodPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 4;

    public FoodPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RecentFoodFragment2();
            case 1:
                return new RecentFoodFragment();
            case 2:
                return new MyRecipeFragment();
            default:
                return new MyFoodsFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
