// Stand-in for ittianyu's com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx 2.x (not served by the registry).
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Material BottomNavigationView with switches for the item animation and the shifting modes.
 * Like the library, it reaches the item views' private fields by reflection.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    /**
     * Only the animation and shifting switches and the two view getters exist here; the library
     * class also has calls such as setCurrentItem, setTextVisibility and setupWithViewPager, which
     * this one lacks.
     */
    private boolean animationRecord;
    private float shiftAmount;
    private float scaleUpFactor;
    private float scaleDownFactor;
    private float largeLabelSize;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the selected item's animation (label scaling and shift) on or off.
     */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        for (BottomNavigationItemView button : getBottomNavigationItemViews()) {
            TextView largeLabel = getField(button, "largeLabel");
            TextView smallLabel = getField(button, "smallLabel");
            if (largeLabel == null || smallLabel == null) {
                continue;
            }
            if (!enable) {
                if (!animationRecord) {
                    animationRecord = true;
                    shiftAmount = floatField(button, "shiftAmount");
                    scaleUpFactor = floatField(button, "scaleUpFactor");
                    scaleDownFactor = floatField(button, "scaleDownFactor");
                    largeLabelSize = largeLabel.getTextSize();
                }
                setField(button, "shiftAmount", 0f);
                setField(button, "scaleUpFactor", 1f);
                setField(button, "scaleDownFactor", 1f);
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
            } else if (animationRecord) {
                setField(button, "shiftAmount", shiftAmount);
                setField(button, "scaleUpFactor", scaleUpFactor);
                setField(button, "scaleDownFactor", scaleDownFactor);
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeLabelSize);
            }
        }
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        if (menuView != null) {
            menuView.updateMenuView();
        }
        return this;
    }

    /**
     * Shifting mode on: only the selected item shows its label. Off: all labels are shown.
     */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /**
     * Item shifting mode on: the items move sideways when the selection changes.
     */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationMenuView getBottomNavigationMenuView() {
        BottomNavigationMenuView menuView = getField(this, BottomNavigationView.class, "menuView");
        if (menuView != null) {
            return menuView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) child;
            }
        }
        return null;
    }

    public BottomNavigationItemView[] getBottomNavigationItemViews() {
        List<BottomNavigationItemView> items = new ArrayList<BottomNavigationItemView>();
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        if (menuView != null) {
            for (int i = 0; i < menuView.getChildCount(); i++) {
                View child = menuView.getChildAt(i);
                if (child instanceof BottomNavigationItemView) {
                    items.add((BottomNavigationItemView) child);
                }
            }
        }
        return items.toArray(new BottomNavigationItemView[0]);
    }

    private float floatField(Object obj, String fieldName) {
        Float value = getField(obj, fieldName);
        return value == null ? 0f : value;
    }

    private <T> T getField(Object obj, String fieldName) {
        return getField(obj, obj.getClass(), fieldName);
    }

    @SuppressWarnings("unchecked")
    private <T> T getField(Object obj, Class<?> targetClass, String fieldName) {
        try {
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(obj);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private void setField(Object obj, String fieldName, Object value) {
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (NoSuchFieldException e) {
            // field not in this material version: leave it
        } catch (IllegalAccessException e) {
            // same
        }
    }
}
