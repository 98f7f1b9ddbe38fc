/*
 * Lists the logged-in user's recent exercises from the recent-exercise content provider, newest
 * first, through a CursorLoader. onCreateView must set user before the loader is created in
 * onActivityCreated, because onCreateLoader filters rows by user.username. A tap posts the row as
 * a sticky ExerciseData and opens CardioExercisePickerActivity with the date chosen in the host
 * activity. When the picker returns OK, the host activity finishes with OK as well. A long press
 * asks for confirmation and then deletes that row through the ContentResolver.
 */
package com.project.mocha_patient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.model.ExerciseRecord;
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper;
import com.project.mocha_patient.session.LoginUser;

import org.greenrobot.eventbus.EventBus;

public final class RecentExerciseFragment extends Fragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Built in onCreateView; the loader callbacks later swap its cursor in and out.
     */
    private CustomExerciseAdapter adapter;
    private ListView listView;
    private ContentResolver resolver;
    private LoginUser user;

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
                  adapter.swapCursor(cursor);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                  super.onActivityCreated(savedInstanceState);
                  // Loader id 100 is reused across configuration changes, so an existing loader
                  // delivers its last cursor instead of running the query again.
                  getLoaderManager().initLoader(100, null, this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                  super.onActivityResult(requestCode, resultCode, data);
                  // 4097 is the request code used when the picker is started in onItemClick. A
                  // successful pick ends this screen's activity with OK, so the result goes back
                  // to whatever opened it.
                  if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {

                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                  }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
                  user = LoginUser.fromApplication(getActivity().getApplication());
                  View layout = inflater.inflate(R.layout.recent_exercise_activity,
                                    container, false);
                  listView = (ListView) layout.findViewById(R.id.my_cardio_list);
                  resolver = getActivity().getContentResolver();
                  listView.setOnItemClickListener(this);
                  listView.setOnItemLongClickListener(this);
                  // Each row becomes an ExerciseRecord. The first text gets the description, and
                  // the second gets the minutes, so 30 is shown as "30 min".
                  adapter = new CustomExerciseAdapter(getActivity(), new CustomExerciseAdapter.RowBinder() {
                            public void bindRow(TextView tv1, TextView tv2, Cursor c) {
                                      ExerciseRecord record = new ExerciseRecord(c);
                                      tv1.setText(record.getDescription());
                                      tv2.setText(record.getMinutes() + " min");
                            }
                  });
                  listView.setAdapter(adapter);
                  return layout;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                  // The item at a position is the list cursor, moved to that row, so
                  // ExerciseRecord reads the tapped row.
                  Cursor c = (Cursor) listView.getItemAtPosition(position);
                  ExerciseRecord record = new ExerciseRecord(c);
                  ExerciseData exerciseData = new ExerciseData();
                  exerciseData.setDescription(record.getDescription());
                  exerciseData.setId(record.getExerciseId());
                  exerciseData.setMet(record.getMet());
                  exerciseData.setDuration(record.getMinutes());

                  // Posted sticky so the picker activity, started just after, can still receive it
                  // once it registers with the EventBus.
                  EventBus.getDefault().postSticky(exerciseData);

                  FragmentActivity parent1 = getActivity();
                  // Stays empty when the host is not an ExerciseTabsActivity; the picker then gets
                  // "" as its date.
                  String selectedDate = "";
                  if (parent1 instanceof ExerciseTabsActivity) {
                            selectedDate = ((ExerciseTabsActivity)parent1).getDate();
                            Logger.log("The selected date -> " + selectedDate);
                  } else {
                            Logger.log(">>>>Failed to get the selected date");
                  }

                  Intent intent = new Intent(getActivity(),
                                    CardioExercisePickerActivity.class);
                  intent.putExtra("date", selectedDate);
                  startActivityForResult(intent, 4097);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                  Cursor cursor = (Cursor) listView.getItemAtPosition(position);
                  // Column 0 of the projection is shown in the dialog as the exercise's name.
                  final String desc = cursor.getString(0);
                  // Builds a selection such as _id='12' from the row's _id. The OK handler
                  // captures it and deletes only that row.
                  final String where = String.format("%s='%s'", "_id",
                            cursor.getString(cursor.getColumnIndex("_id")));
                  new AlertDialog.Builder(getActivity())
                            .setTitle("Delete Exercise")
                            .setMessage("Are you sure to delete the exercise?" + " \n [ " + desc + " ] ")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                                resolver.delete(MochaPatientDatabaseHelper.RecentExerciseTable.CONTENT_URI, where, null);
                                      }
                            })
                            .setNegativeButton("Cancel", null).show();
                  // Consumes the long press so onItemClick does not also run for the same touch.
                  return true;
        }

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                  // The username is passed as a selection argument bound to the placeholder.
                  String where = String.format("%s = ?", "username");
                // Ordered by timestamp descending so the most recent exercises come first.
                return new CursorLoader(
                        getActivity(),
                        MochaPatientDatabaseHelper.RecentExerciseTable.CONTENT_URI,
                        ExerciseRecord.PROJECTION,
                        where,
                        new String[] { user.username },
                        "timestamp DESC");
            }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {
                  // Clears the adapter's cursor so the list stops using rows from the loader's old
                  // cursor.
                  adapter.swapCursor(null);
        }

}
