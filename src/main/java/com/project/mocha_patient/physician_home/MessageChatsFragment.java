/*
 * Shows the chat history list from the last-chatting-history table, loaded through a CursorLoader
 * and sorted newest first. When a load finishes, a new MessageChatsAdapter wraps the cursor.
 * Tapping a row opens an individual message screen for that peer. A long press, or the delete menu
 * item, asks for confirmation before deleting one row or the whole table through the
 * ContentResolver. The views must exist before the loader starts, because onLoadFinished writes
 * straight into listView.
 */
package com.project.mocha_patient.physician_home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.message.IndividualMsgActivity;
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper;
import com.project.mocha_patient.session.LoginUser;

public class MessageChatsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView
        .OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Null until the first load finishes. initList attaches this null value, and onLoadFinished
     * later replaces both the field and the list's adapter.
     */
    private MessageChatsAdapter adapter;
    private ListView listView;
    private LoginUser database;

    private void initList(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A fresh adapter is built for every delivered cursor rather than swapping the cursor
        // inside an existing one.
        adapter = new MessageChatsAdapter(getActivity(), cursor);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        database = LoginUser.fromApplication(getActivity().getApplication());
        View view = inflater.inflate(R.layout.msg_chats_fragment, container, false);
        initList(view);

        setHasOptionsMenu(true);
        // Started after initList so that listView is already set when results arrive. Id 10
        // identifies this loader within the fragment's LoaderManager.
        getLoaderManager().initLoader(10, null, this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is treated as a Cursor at the tapped row, which the
        // ChattingHistoryRecord constructor then reads by column position.
        Cursor cursor = (Cursor) adapter.getItem(position);
        ChattingHistoryRecord chattingHistoryItem = new ChattingHistoryRecord(cursor);
        Intent intent = new Intent(getActivity(), IndividualMsgActivity.class);
        intent.putExtra("PeerUserName", chattingHistoryItem.getPatientUserName());
        intent.putExtra("HeadImage", chattingHistoryItem.getHeadImageUrl());
        // Started from the host activity, so the result for request code 0x102 goes to the
        // activity, not to this fragment.
        getActivity().startActivityForResult(intent, 0x102);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnDelete:
                // Passes a null where through to deleteChatting, so the delete call carries no
                // selection at all.
                showConfirmDialog("Delete Chatting History", "Are you sure to delete all chatting history?", null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        // Builds a selection naming the row's _id: for a row whose _id is 7 it produces _id='7'.
        String where = String.format("%s='%s'", "_id", cursor.getString(cursor.getColumnIndex("_id")));
        showConfirmDialog("Delete Chatting", "Are you sure to delete the selected chatting?", where);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.delete_btn, menu);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String where = "owner_name = '" + database.username + "'";
        // Passes only the projection and the sort order, with null selection and arguments.
        // timestamp DESC puts the most recent conversation first.
        return new CursorLoader(getActivity(),
                MochaPatientDatabaseHelper.LastChattingHistoryTable.CONTENT_URI,
                ChattingHistoryRecord.PROJECTION,
                null,
                null,
                "timestamp DESC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the list from the adapter whose cursor is going away. The adapter field itself
        // is left as it is.
        listView.setAdapter(null);
    }

    private void deleteChatting(String where) {
        // Only logs the number of deleted rows. No list update is made here.
        int count = getActivity().getContentResolver().delete(MochaPatientDatabaseHelper.LastChattingHistoryTable.CONTENT_URI, where, null);
        Logger.log("Deleted count = " + count);
    }

    /**
     * where is final so the OK listener can capture it. Cancel closes the dialog and no delete
     * runs.
     */
    private void showConfirmDialog(String title, String msg, final String where) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteChatting(where);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
