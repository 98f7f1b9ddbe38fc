/*
 * Binds SearchFoodActivity's four view fields by finding required views of the expected types in
 * the given root, and forwards clicks on the search button to onClickedSearchBtn through a
 * debouncing listener. unbind clears those fields and the listener and may run only once; a second
 * call throws IllegalStateException.
 */
package com.project.mocha_patient.fooddiary;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class SearchFoodActivity_ViewBinding implements Unbinder {
    private SearchFoodActivity target;

    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View searchButton;

    public SearchFoodActivity_ViewBinding(final SearchFoodActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted text names the field in that failure.
        target.mSearchListView = Utils.findRequiredViewAsType(source, R.id.lvSearchListView, "field 'mSearchListView'", ListView.class);
        target.edtSearchInput = Utils.findRequiredViewAsType(source, R.id.edtSearchInput, "field 'edtSearchInput'", AutoCompleteTextView.class);
        target.tvResultFound = Utils.findRequiredViewAsType(source, R.id.tvResultFound, "field 'tvResultFound'", TextView.class);
        target.loadingPgBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'loadingPgBar'", AVLoadingIndicatorView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ibSearch, "method 'onClickedSearchBtn'");
        searchButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickedSearchBtn();
            }
        });

    }

    @Override
    public void unbind() {
        SearchFoodActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchListView = null;
        target.edtSearchInput = null;
        target.tvResultFound = null;
        target.loadingPgBar=null;

        searchButton.setOnClickListener(null);
        searchButton = null;
    }
}
