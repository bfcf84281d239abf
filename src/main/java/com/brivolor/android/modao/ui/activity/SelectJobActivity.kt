/*
 * Shows a job group's name and its list of jobs, both taken from a map passed in the launching
 * intent, and returns the chosen job to the caller. The map's "name" entry fills the title view,
 * and its "jobs" entry is split into the rows given to JobsListAdapter. When the listener set on
 * the adapter gets onJobSelected, the job goes back as an OK result and the screen closes.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.JobsListAdapter
import unnamed.AddressPickerListener

class SelectJobActivity : BaseActivity() {
    /**
     * Read lazily on first use in initView; a missing or differently typed "jobs" extra makes this
     * cast throw.
     */
    val jobs: MutableMap<String, String> by lazy {
        intent.getSerializableExtra("jobs") as MutableMap<String, String>
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_job
    }

    override fun initView() {
        findViewById<TextView>(R.id.headerTitle).text = getString(R.string.jobs)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish() }

        findViewById<TextView>(R.id.tv_job).text = jobs["name"]
        // The !! throws if the map has no "jobs" key; "a,b,c" gives three entries, while an empty
        // string gives one empty entry.
        val jobbs = jobs["jobs"]!!.split(",")

       findViewById<RecyclerView>(R.id.recyclerView).apply {
           setHasFixedSize(true)
           layoutManager = LinearLayoutManager(context)
           adapter = JobsListAdapter(context = context!!,jobbs)
       }.adapter?.notifyDataSetChanged()


       (findViewById<RecyclerView>(R.id.recyclerView).adapter as JobsListAdapter).apply {
           listener = object :AddressPickerListener{
               override fun onJobSelected(job: String) {
                   // The launching intent is reused as the result, so its "jobs" extra is returned
                   // along with "job".
                   intent.putExtra("job",job)
                   setResult(RESULT_OK,intent)
                   finish()
               }
           }
       }

    }

}
