/*
 * Inflates a selectable row for one CarFriendItem, showing its name, member count and image, and
 * keeps its checkbox and background in step. bind detaches the checkbox listener, sets the checked
 * state from whether selet contains the item's id as a string, and then reattaches the listener.
 * Because of that order, restoring state on a reused row does not report a change. After that,
 * every toggle, whether from the checkbox or from a tap on lin_main, swaps the background and
 * passes the id, name and new state to the listener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import unnamed.AddressPickerListener
import unnamed.CarFriendItem
import unnamed.ViewIds
import java.util.HashMap

class SelectCarFriendItemView constructor(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    /**
     * Filled lazily by findCachedView with one entry per child id looked up.
     */
    var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_select_carfriend_item, this)
    }

    /**
     * Only the keys of selet are read, never its values. The member count is shown after a fixed
     * text prefix.
     */
    fun bind(itemview: CarFriendItem, selet: Map<String, String>, listener: AddressPickerListener?) {
        (findCachedView(ViewIds.tv_name) as TextView?)!!.text = itemview.name
        (findCachedView(ViewIds.tv_number) as TextView?)!!.text = "圈友" + itemview.member
        val s = itemview.img
        val imageUrl = s
        // The layout must contain ViewIds.image, because the non-null cast throws if the lookup
        // returns null.
        val imageView: ImageView = findCachedView(ViewIds.image) as ImageView
        ImageUtils.load(context, imageUrl, imageView, 10)

        (findCachedView(ViewIds.cb_id) as CheckBox).setOnCheckedChangeListener(null)
        // The listener is detached at this point, so restoring state here does not call
        // onSaveResult. Example: if selet has the key "7" and itemview.id is 7, the row shows as
        // checked with the selected background. Any other id shows it unchecked with the plain
        // background.
        if (!selet.isEmpty() && selet.containsKey(itemview.id.toString())) {
            (findCachedView(ViewIds.lin_main) as LinearLayout?)!!.setBackground(context.getDrawable(R.drawable.background_selec_cqy_select));
            (findCachedView(ViewIds.cb_id) as CheckBox).isChecked = true
        }else{
            (findCachedView(ViewIds.lin_main) as LinearLayout?)!!.setBackground(context.getDrawable(R.drawable.background_selec_cqy));
            (findCachedView(ViewIds.cb_id) as CheckBox).isChecked = false
        }

        (findCachedView(ViewIds.cb_id) as CheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            // Fires both for direct checkbox taps and for the isChecked assignment made in the
            // lin_main click handler below.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    (findCachedView(ViewIds.lin_main) as LinearLayout?)!!.setBackground(context.getDrawable(R.drawable.background_selec_cqy_select));
                }else{
                    (findCachedView(ViewIds.lin_main) as LinearLayout?)!!.setBackground(context.getDrawable(R.drawable.background_selec_cqy));
                }
                // Uses the same id.toString() form that bind looks up in selet, so a reported id
                // matches the keys of the selection map.
                listener?.onSaveResult(itemview.id.toString(),itemview.name,isChecked)
            }
        })

        (findCachedView(ViewIds.lin_main) as LinearLayout).setOnClickListener(object : OnClickListener{
            override fun onClick(it: View) {

                // Inverts the checkbox's current state. For example, an unchecked row becomes
                // checked, and that change fires the checkbox listener exactly once.
                val isChecked = !(findCachedView(ViewIds.cb_id) as CheckBox).isChecked
                (findCachedView(ViewIds.cb_id) as CheckBox).isChecked = isChecked

                if (isChecked){
                    (findCachedView(ViewIds.lin_main) as LinearLayout?)!!.setBackground(context.getDrawable(R.drawable.background_selec_cqy_select));
                }else{
                    (findCachedView(ViewIds.lin_main) as LinearLayout?)!!.setBackground(context.getDrawable(R.drawable.background_selec_cqy));
                }
                // The checkbox listener reports the new state set just above.
            }
        })
    }

    /**
     * Returns the stored child if present; otherwise looks it up with findViewById and stores it.
     * A stored null is treated as a miss and searched for again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {viewCache = HashMap<Int, View?>()}
        var view: View? = viewCache!![id]
        return if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
            view
        } else {
            view
        }
    }

}
