/*
 * Shows a modal alert with a five-star RatingBar and Save and Cancel buttons, and reports the
 * chosen whole-star priority to a PriorityListener. A caller may preset the stars with setRating
 * before showing it. Both buttons are routed to this dialog's own onClick.
 */
package com.project.mocha_patient.physician_home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.project.mocha_patient.R;

public final class PriorityRatingDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private RatingBar ratingBar;
    private PriorityListener listener;

    public interface PriorityListener {

        void onRatingSelected(int rating);
    }

    public PriorityRatingDialog(Context context, PriorityListener listener) {
        super(context, 0);

        this.listener = listener;

        setButton(DialogInterface.BUTTON_POSITIVE, "Save", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", this);

        setIcon(0);
        setTitle("Set a priority");

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.patient_priority_rating_dlg,
                null);
        setView(view);

        // The back key and outside touches do not dismiss it, so Save or Cancel is the only way
        // out.
        setCancelable(false);

        ratingBar = view.findViewById(R.id.rbPriorityRating);
        ratingBar.setNumStars(5);
        ratingBar.setMax(5);
        // A step of 1 keeps the rating a whole number from 0 to 5, so the int cast in onClick
        // loses nothing; for example, 3.0f becomes 3.
        ratingBar.setStepSize(1.0f);
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel returns without calling the listener; the dialog closes after either button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.listener.onRatingSelected((int) ratingBar.getRating());
        }
    }
}
