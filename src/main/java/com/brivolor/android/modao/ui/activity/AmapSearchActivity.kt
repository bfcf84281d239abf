/*
 * A screen for choosing an address, either from a list of saved addresses or from search tips for
 * what the user types. Search results and saved addresses come from NavigationPresenter, which
 * reports back through the ResultListener callbacks; onComplete then refreshes the adapter, which
 * was built over presenter.addressList. Picking an address leads to one of two outcomes. It is
 * returned to the calling activity as a result, or it is forwarded to NaviSearchActivity together
 * with the current location.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.AddressAdapter
import com.brivolor.android.modao.util.Common
import java.io.Serializable
import org.jetbrains.anko.startActivity
import unnamed.AddressPicker
import unnamed.DataStore
import unnamed.NavigationPresenter
import unnamed.ResultListener
import unnamed.ViewIds

class AmapSearchActivity : BaseActivity(), ResultListener {
    /**
     * Created lazily with this activity as both context and ResultListener, so its callbacks land
     * in onMapResult, onFailure and onComplete below.
     */
    val presenter by lazy { NavigationPresenter(this, this) }
    /**
     * Comes from the "is_back" extra and is 0 when the extra is absent. A value of 1 sends the
     * picked address back through setResult. Any other value forwards it to NaviSearchActivity.
     */
    val backType:Int by lazy { intent.getIntExtra("is_back", 0) }

    override fun getLayoutId(): Int {
        return R.layout.activity_navi_address
    }

    override fun initViews() {
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = with(context) { LinearLayoutManager(this) }
            adapter = with(context) { AddressAdapter(this, presenter.addressList) }
        }
        findViewById<ImageView>(ViewIds.tv_cancel).setOnClickListener {
            hideKeyboard()
            finish()
        }
        // mode 0 shows search results, mode 1 shows the saved addresses
        findViewById<TextView>(ViewIds.tv_search).setOnClickListener {
            (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter)?.setMode(0)
            val key = findViewById<EditText>(ViewIds.tv_address).text.trim().toString()
            hideKeyboard()
            (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(0)
            // Unlike the text watcher, this search runs even when the trimmed key is empty.
            presenter.searchTips(key)
        }
        (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(1)
        presenter.loadAddresses()
        findViewById<EditText>(ViewIds.tv_address).setOnKeyListener { v, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) && event.action == KeyEvent.ACTION_DOWN) {
                (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(0)
                val key = findViewById<EditText>(ViewIds.tv_address).text.trim().toString()
                hideKeyboard()
                (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(0)
                presenter.searchTips(key)
            }
            // Returning false lets the EditText still handle the key itself. Checking for
            // ACTION_DOWN means one press triggers only one search.
            false
        }
        (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setListener(object : AddressPicker {
            override fun showAddress(addressMap: Map<String, Any>) {
                val address = addressMap as MutableMap<String, Any>
                hideKeyboard()
                if (backType == 1) {
                    intent.putExtra("map", address as Serializable)
                    // The picked address is saved in both branches before the screen is left.
                    DataStore.instance.saveAddress(address)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    DataStore.instance.saveAddress(address)
                    // Adds the current location as "origin" and passes backType along as
                    // "is_back", so NaviSearchActivity gets both values in the same map.
                    address.put("origin", Common.getLocation(this@AmapSearchActivity))
                    address.put("is_back", backType)
                    startActivity<NaviSearchActivity>("map" to address)
                    finish()
                }
            }

            override fun showRegion(province: String, city: String, county: String) {
                (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(0)
                // Puts the region in front of the existing text. For example, region parts "A",
                // "B", "C" and the text "Road 5" become "ABCRoad 5". This setText also fires the
                // text watcher below, which starts its own search on the same text.
                findViewById<EditText>(ViewIds.tv_address).setText(
                    province + city + county + findViewById<EditText>(
                        ViewIds.tv_address
                    ).text.trim().toString()
                )
                val key = findViewById<EditText>(ViewIds.tv_address).text.trim().toString()
                hideKeyboard()
                (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(0)
                presenter.searchTips(key)
            }

            override fun showLoading() {
                // Clears the stored addresses, then reloads the saved-address list in mode 1 and
                // redraws it at once.
                DataStore.instance.clearAddresses()
                (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(1)
                presenter.loadAddresses()
                findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
            }
        })
        findViewById<EditText>(ViewIds.tv_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val key = s.toString().trim()
                // Text that is empty or only whitespace switches the list back to saved addresses
                // instead of searching.
                if (key.isNotEmpty()) {
                    (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(0)
                    presenter.searchTips(key)
                } else {
                    (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as AddressAdapter).setMode(1)
                    presenter.loadAddresses()
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    override fun onMapResult(type: Int, map: Map<String, Any>) {
        // Only result type 0 is handled, and any other type is ignored. When "is_back" is 0, the
        // map is forwarded to NaviSearchActivity. Any other value returns the map to the caller as
        // RESULT_OK.
        when (type) {
            0 -> {
                hideLoading2()
                if (map["is_back"].toString().toInt() == 0) {
                    startActivity<NaviSearchActivity>("map" to map)
                    finish()
                } else {
                    intent.putExtra("map", map as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun onFailure(type: Int, msg: String) {
        // A failure only shows the message as a toast, so the list keeps whatever it last showed.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onComplete() {
        // This is the point where the adapter shows the presenter's latest results, after a search
        // or a reload of saved addresses finishes.
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
    }
}
