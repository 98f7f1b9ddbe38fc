/*
 * A fragment bar that moves a displayed day backward or forward one at a time, or jumps to a
 * picked date. offsetDays holds days from today: 0 is today and negatives are past days. Each move
 * updates the label and calls NavigationListener with the formatted date, so setNavigationListener
 * must be called before the user can tap. The right arrow is hidden at today unless allowFuture is
 * set. setAllowFuture and setOffset touch views, so they need onCreateView to have run.
 */
package com.project.mocha_patient.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.R;

import java.util.Locale;

public class DateNavigationBarFragment extends Fragment implements
		View.OnClickListener {

	private ImageView arrowRight = null;
	private TextView subTitleView = null;

	private int offsetDays = 0;
	private NavigationListener navigationListener = null;
	private boolean allowFuture = false;

	
	private void bindViews(View parentView) {
		parentView.findViewById(R.id.left_arrow_btn).setOnClickListener(this);
		arrowRight = (ImageView) parentView.findViewById(R.id.right_arrow_btn);
		arrowRight.setOnClickListener(this);
		// Starts hidden because the initial offset is today.
		arrowRight.setVisibility(View.INVISIBLE);
		subTitleView = (TextView) parentView.findViewById(R.id.sub_title_tv);
		subTitleView.setOnClickListener(this);
		subTitleView.setText(DateUtils.getDayLabel(offsetDays));
	}
	
	public interface NavigationListener {
		void onNext(final String date);
		void onPrevious(final String date);
		void onDatePicked(final String date);
	}

	public int getOffset() {
		return offsetDays;
	}

	public void setAllowFuture(boolean f) {
		allowFuture = f;
		arrowRight.setVisibility(View.VISIBLE);
	}
	
	public void setOffset(int offset) {
		subTitleView.setText(DateUtils.getDayLabel(offset));
		offsetDays = offset;
		// For example, offset -3 shows the arrow, while offset 0 with allowFuture false hides it.
		if (offset != 0 || allowFuture) {
			arrowRight.setVisibility(View.VISIBLE);
		} else {
			arrowRight.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_arrow_btn:
			// Stepping back from today makes forward movement possible again.
			if (offsetDays == 0) {
				arrowRight.setVisibility(View.VISIBLE);
			}
			--offsetDays;
			subTitleView.setText(DateUtils.getDayLabel(offsetDays));
			navigationListener.onPrevious(DateUtils.getFormattedDate(offsetDays));
			break;
			
		case R.id.right_arrow_btn:
			++offsetDays;
			subTitleView.setText(DateUtils.getDayLabel(offsetDays));
			navigationListener.onNext(DateUtils.getFormattedDate(offsetDays));
			// Hides the arrow again on returning to today when future days are not allowed.
			if (offsetDays == 0 && !allowFuture) {
				arrowRight.setVisibility(View.INVISIBLE);
			}
			break;
			
		case R.id.sub_title_tv:
			new DatePickerHelper(getActivity(), new SubTitleDateListener());
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.base_date_navigation_bar, container, false);
		bindViews(rootView);
	
		return rootView;
	}
	
	public void setNavigationListener(NavigationListener l) {
		navigationListener = l;
	}

	final class SubTitleDateListener implements DatePickerHelper.DateSetListener {
		@Override
		public void onDateSet(int year, int month, int dayOfMonth) {
			String dateStr = String.format(Locale.US, "%02d/%02d/%04d", month, dayOfMonth, year);
			// A positive diff means the date is in the future: tomorrow gives 1 and is rejected
			// unless allowFuture is set, while yesterday gives -1 and becomes the new offset.
			int diff = AppUtils.daysBetweenDates(dateStr, AppUtils.dateStringAfterDays(0));
			if(!allowFuture && diff > 0) {
				Toast.makeText(getActivity(),
						"Invalid date! The selected date is [" + dateStr + "] in future. Please try again.", Toast.LENGTH_SHORT).show();
			} else {
				offsetDays = diff;
				subTitleView.setText(DateUtils.getDayLabel(offsetDays));
				navigationListener.onDatePicked(dateStr);
				// When allowFuture is set, the arrow's visibility is left unchanged.
				if(!allowFuture) {
					if (offsetDays == 0) {
						arrowRight.setVisibility(View.INVISIBLE);
					} else {
						arrowRight.setVisibility(View.VISIBLE);
					}
				}
			}			
		}
	}
}
