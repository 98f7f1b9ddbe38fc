/*
 * Lists the logged-in user's motivation messages, newest day first, and opens a message's detail
 * screen when one is tapped. onCreate reads the session user, hooks up the list and starts loader
 * 1. onCreateLoader builds a query for that user's rows, onLoadFinished wraps each delivered
 * cursor in a fresh adapter, and onLoaderReset detaches it. On a tap, onItemClick reads the row
 * under the tapped position into MotivationData and passes its fields to MotivationMsgActivity as
 * extras.
 */
package com.project.mocha_patient.motivation

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.project.mocha_patient.R
import com.project.mocha_patient.common.MyActionBarActivity
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper
import com.project.mocha_patient.session.LoginUser

class MotivationMsgHistoryActivity : MyActionBarActivity(), AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private var listView: ListView? = null
    private var historyAdapter: MotivationCursorAdapter? = null
    private var userSession: LoginUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motivation_msg_history)

        // This has to run before initLoader, because onCreateLoader reads the username from this
        // session.
        userSession = LoginUser.fromApplication(application)

        listView = findViewById(R.id.lvMotivation)
        listView?.onItemClickListener = this

        // load the data
        supportLoaderManager.initLoader(1, null, this)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Each delivery replaces the adapter with one wrapping the new cursor, so the list always
        // shows the latest query result.
        historyAdapter = MotivationCursorAdapter(this, cursor)
        listView?.adapter = historyAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val result = super.onCreateOptionsMenu(menu)

        return result
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter item is treated as a Cursor, and MotivationData reads its fields from that
        // cursor's current row.
        val selectedItem = historyAdapter?.getItem(position) as Cursor
        val motivationMsg = MotivationData(selectedItem)

        val intent = Intent(this, MotivationMsgActivity::class.java)
        // These extra keys, "dayIndex", "Topic", "Content" and "date", must match the names
        // MotivationMsgActivity reads.
        intent.putExtra("dayIndex", motivationMsg.dayIndex)
        intent.putExtra("Topic", motivationMsg.msgTopic)
        intent.putExtra("Content", motivationMsg.msgContent)
        intent.putExtra("date", motivationMsg.date)
        startActivity(intent)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = super.onOptionsItemSelected(item)

        return result
    }

    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Cursor> {
        // filter by the logged-in username, bound as an argument
        val selection = "username = ?"
        // If the session or its username is null, toString() gives the text "null", and that text
        // is bound as the username.
        val selectionArgs = arrayOf(userSession?.username.toString())
        // initialize the CursorLoader with the appropriate URI and set its sort order
        return CursorLoader(
                this,
                MochaPatientDatabaseHelper.MotivationMsgTable.CONTENT_URI,
                MotivationData.PROJECTION,
                selection,
                selectionArgs,
                "dayIndex DESC"
        )
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Clear the data from the list when the loader is reset
        listView?.adapter = null
    }
}
