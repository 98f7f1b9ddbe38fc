/*
 * Feeds a list of questionnaire dates: each DateItem added through addItem becomes one row showing
 * the date text and a letter icon. getView reuses recycled rows through a DateViewHolder kept in
 * the view's tag, derives a day-of-week string from the date with AppUtils.dayOfWeek, and uses
 * that string both as the icon letter and, through getColorForDay, to pick a weekend or weekday
 * color.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;

import java.util.Vector;

public final class QuestionnaireListAdapter extends BaseAdapter {

    static class DateViewHolder
    {
        TextView dateText;
        MaterialLetterIcon letterIcon;
    }

    private Context context;
    private LayoutInflater inflater;
    private Vector<DateItem> items;

    public QuestionnaireListAdapter(Context paramContext) {
        this.inflater = (LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new Vector();
        this.context = paramContext;
    }

    public void addItem(DateItem paramDate) {
        items.add(paramDate);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Only the exact strings "Sat" and "Sun" get the weekend color; any other value, including
     * other spellings or cases, falls to the weekday color, and a null day throws
     * NullPointerException.
     */
    public int getColorForDay(String day) {
        Resources resources = context.getResources();
        if (day.equals("Sat") || day.equals("Sun")) {
            return resources.getColor(R.color.letter_icon_weekend);
        } else {
            return resources.getColor(R.color.letter_icon_monday_to_friday);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        // The id is just the position, so ids are not stable across clear and re-adding items.
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        DateViewHolder holder;
        // If it's not recycled, inflate it from xml.
        if(paramView == null){
            paramView = inflater.inflate(R.layout.questionnaire_list_item, null);

            holder = new DateViewHolder();

            holder.dateText = (TextView)paramView.findViewById(R.id.tvDate);
            holder.letterIcon = (MaterialLetterIcon)paramView.findViewById(R.id.ivWoundImage);

            paramView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (DateViewHolder)paramView.getTag();
        }

        // Setting all values in listview.
        DateItem item = items.get(paramInt);
        holder.dateText.setText(item.getDate());

        // Letter and color are both set on every call so a recycled icon never keeps the previous
        // date's values.
        String dayOfWeek = AppUtils.dayOfWeek(item.getDate());
        holder.letterIcon.setLetter(dayOfWeek);
        holder.letterIcon.setShapeColor(getColorForDay(dayOfWeek));

        return paramView;
    }
}
