/*
 * Shows a list of lease entries in a RecyclerView and sends item actions to other screens.
 * initView gives LeaseTypeAdapter the same items list that loadData fills with four hard-coded
 * sample rows, then notifies it. Clicking a row opens a removal dialog for a result or an edit
 * screen, each with the row's id. A returned status of 1 from the dialog shows a toast.
 */
package com.brivolor.android.modao.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.LazyFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.LeaseTypeAdapter
import com.brivolor.android.modao.custom.CustomRecycleView
import com.brivolor.android.modao.ui.activity.LeaseCreateActivity
import com.brivolor.android.modao.ui.dialog.RemoveLeaseDialogActivity
import org.jetbrains.anko.internals.AnkoInternals
import unnamed.AddressPickerListener

class LeaseStatusFragment : LazyFragment() {

    private var recyclerView: CustomRecycleView? = null
    /**
     * Each row is a string-keyed map; this list is handed to the adapter in initView and is only
     * ever appended to by loadData.
     */
    private val items = mutableListOf<Map<String, Any>>()
   /**
    * Read on first access from the "type" argument set by newInstance, falling back to an empty
    * string; requireArguments throws if the fragment has no arguments bundle.
    */
   private val type by lazy{
       requireArguments().getString("type","")
   }

    companion object Factory {
        /**
         * Build the fragment through this so the "type" argument exists when the lazy property is
         * read.
         */
        fun newInstance(type: String): Fragment {
            return LeaseStatusFragment().apply {
                arguments = Bundle().apply { putString("type", type) }
            }
        }
    }

    override fun getLayoutResId2(): Int {
        return R.layout.activity_lease_type
    }

    override fun initView() {
        recyclerView = curView.findViewById(R.id.recyclerView)

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Passing the RecyclerView as parent with attachToRoot false gives the empty view its
            // layout params without adding it to the list.
            setEmptyView(layoutInflater.inflate(R.layout.activity_nocreate_empty_view, recyclerView, false))
            adapter = LeaseTypeAdapter(requireContext(), items)
        }

        (recyclerView?.adapter as LeaseTypeAdapter).setListener(object : AddressPickerListener {
            override fun onItemSelected(position: Int, id: String) {
                // requireActivity throws once the fragment is detached, so this check skips the
                // click instead of crashing.
                if (context != null) {
                    // The row id travels as the "id" extra, and the dialog's answer arrives in
                    // onActivityResult.
                    startActivityForResult(
                        AnkoInternals.createIntent(requireActivity(), RemoveLeaseDialogActivity::class.java, arrayOf("id" to id)),
                        2021
                    )
                }
            }

            override fun setTitleAt(position: Int, id: String) {
                if (context != null) {
                    AnkoInternals.internalStartActivity(requireActivity(), LeaseCreateActivity::class.java, arrayOf("id" to id))
                }
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so a cancelled dialog or a missing data intent shows nothing.
        if (resultCode == -1) {
            data?.let {
                // A missing "status" extra reads as 0, so only an explicit 1 triggers the toast.
                val status = it.getIntExtra("status", 0)
                val id = it.getStringExtra("id")
                if (status == 1) {
                    Toast.makeText(requireActivity(), "$id 删除", Toast.LENGTH_SHORT).show()
                }
            }


        }
    }


    /**
     * Each call appends four rows and never clears the list, so a second call doubles them. Prices
     * are random in 190..500 inclusive, for example 237.
     */
    override fun loadData() {
        var entity = mutableMapOf<String, Any>()
        entity["name"] = "宝马 SH1000"
        entity["status"] = "审核中"
        val random = (190..500).random()
        entity["price"] = random
        entity["tips"] = "免费送车,日租"
        // Only the third row is given this status, so only that row gets the "faild" reason key.
        if (entity["status"] == "审核失败") {
            entity["faild"] = "车辆上传与型号不符合"
        }
        items.add(entity)
        entity = mutableMapOf<String, Any>()
        entity["name"] = "宝马 SH1000"
        entity["status"] = "审核中"
        entity["price"] = (190..500).random()
        entity["tips"] = "免费送车,日租"
        if (entity["status"] == "审核失败") {
            entity["faild"] = "车辆上传与型号不符合"
        }
        items.add(entity)
        entity = mutableMapOf<String, Any>()
        entity["name"] = "宝马 SH1000"
        entity["status"] = "审核失败"
        entity["price"] = (190..500).random()
        entity["tips"] = "免费送车,日租"
        if (entity["status"] == "审核失败") {
            entity["faild"] = "车辆上传与型号不符合"
        }
        items.add(entity)
        entity = mutableMapOf<String, Any>()
        entity["name"] = "宝马 SH1000"
        entity["status"] = "已上线"
        entity["price"] = (190..500).random()
        entity["tips"] = "免费送车,日租"
        if (entity["status"] == "审核失败") {
            entity["faild"] = "车辆上传与型号不符合"
        }
        items.add(entity)
        // Redraws the whole list once, after all four rows are added.
        recyclerView?.adapter?.notifyDataSetChanged()
    }
}
