/*
 * Collects the first inputs for a new group, a program type and a description, then hands them to
 * GroupCreationActivity. The spinner's selection listener stores the chosen ProgramType's id in
 * programId through setProgramId. Tapping next checks the description and starts
 * GroupCreationActivity for a result with ProgramId, Description and Action "CREATE". When that
 * activity returns RESULT_OK for request code 101, this screen also returns RESULT_OK and closes,
 * which passes the success back to its own caller.
 */
package com.project.mocha_patient.physician_home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.project.mocha_patient.PhysicianHomeActivity
import com.project.mocha_patient.R
import com.project.mocha_patient.common.Logger
import com.project.mocha_patient.common.MyActionBarActivity

class CreateGroupActivity : MyActionBarActivity() {
    /**
     * This stays null until the spinner reports a selection, and it is sent to the next screen as
     * it stands.
     */
    private var programId: Int? = null
    /**
     * This code links the launch in onOptionsItemSelected to the check in onActivityResult.
     */
    private val requestCode = 101

    fun setupTreatmentSpinner() {
        val spinner: Spinner = findViewById(R.id.spTreatmentType)!!
        val userData = PhysicianHomeActivity.programList
        // The spinner lists the values of programList in the map's iteration order.
        val adapter = ProgramTypeSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, userData.values.toTypedArray())

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            // The spinner also calls this for its first selection once it is laid out, so
            // programId usually gets set without any user action.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                val temp = adapterView.adapter.getItem(position) as ProgramType

                val spData = temp.programTypeId
                setProgramId(spData)
                Logger.log(">>> picked >>>> " + spData)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }

    fun setProgramId(programId: Int?) {
        this.programId = programId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from this request closes the screen, so after a cancel the user stays
        // here and can change the inputs.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                this.setResult(Activity.RESULT_OK)
                this.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_group_activity)

        setupTreatmentSpinner()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The next button is inflated into the menu before super runs, so it appears in the action
        // bar.
        menuInflater.inflate(R.menu.next_btn, menu)
        val result = super.onCreateOptionsMenu(menu)

        return result

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // when tap on the 'next' button on the action bar
        if (item.itemId == R.id.next_btn) {
            val intent = Intent(this, GroupCreationActivity::class.java)

            val edtDescription: AppCompatEditText = findViewById(R.id.edtGroupDescription)!!
            // The trimmed text is used only for the empty check, while the untrimmed text is what
            // gets sent. For example, "   " is rejected, but " A " is sent with its spaces.
            val inputDesc = edtDescription.text!!.trim()

            if (inputDesc.isEmpty()) {
                Toast.makeText(this, "Error: Group description cannot be empty!", Toast.LENGTH_SHORT).show()
                // Returning true consumes the tap, so nothing is launched and super is not called.
                return true
            }

            intent.putExtra("ProgramId", this.programId)
            intent.putExtra("Description", edtDescription.text.toString())
            intent.putExtra("Action", "CREATE")

            startActivityForResult(intent, this.requestCode);
        }
        // Super runs for every item, including the next button once GroupCreationActivity has been
        // launched.
        var result = super.onOptionsItemSelected(item)

        return result
    }

}
