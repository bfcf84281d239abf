/*
 * Declares a broad callback contract for screens and helpers. Every member has an empty default
 * body, so an implementer overrides only the callbacks it needs, and a call to one it skipped does
 * nothing. The callbacks cover list and tab state, dialogs and messages, uploads and downloads,
 * chat voice playback, location and form results. Four request-style methods take another
 * AddressPickerListener, so one implementation can start work and hand results back to a second
 * one through this same interface.
 */
package unnamed

import android.widget.ImageView
import com.amap.api.location.AMapLocation
import com.hyphenate.chat.EMMessage

interface AddressPickerListener {

    fun onItemSelected(position: Int, tab: String) {}

    fun setTitleAt(position: Int, title: String) {}

    fun showEmpty() {}

    fun hideEmpty() {}

    fun setEnabledById(addressById: String, enabled: Boolean) {}

    fun setItemSelected(position: Int, selected: Boolean) {}

    fun setRefreshing(refreshing: Boolean) {}

    /**
     * The listener argument is where results are meant to go. With the default body it is never
     * called, so the caller gets no result unless the receiver overrides this.
     */
    fun requestItem(type: String, position: Int, listener: AddressPickerListener) {}

    fun fetchItem(type: String, position: Int, listener: AddressPickerListener) {}

    fun loadItem(type: String, position: Int, status: Boolean, listener: AddressPickerListener) {}

    /**
     * The map is mutable and allows null values, so a receiver may edit it or find keys mapped to
     * null.
     */
    fun onRequestResult(type: String, item: MutableMap<String, String?>) {}

    fun onErrorCode(code: String) {}

    fun setProgress(id: String, percent: Int) {}

    fun onImagesPicked(map: Map<String, Any>) {}

    fun deleteById(id: String) {}

    fun setFavorite(id: String, favorite: Boolean) {}

    fun setCheckedById(id: String, checked: Boolean) {}

    fun setItemStatus(position: Int, text: String, status: Boolean) {}

    fun clearList() {}

    fun onFinish() {}

    fun onBackPressed() {}

    fun showCode(title: String) {}

    fun showTitle(title: String, text: String) {}

    fun showMessage(message: String) {}

    fun showNotice(title: String, text: String) {}

    fun showError(text: String) {}

    fun onSaveResult(url: String, result: String, separator: Boolean) {}

    fun showJob(job: String) {}

    fun showId(id: String) {}

    /**
     * The answer of a finished upload, as a map.
     */
    fun onDataLoaded(result: Map<String, Any>) {}

    /**
     * Unlike onDataLoaded, this gets a mutable map, so changes the receiver makes show up for any
     * holder of the same map object.
     */
    fun onTagsLoaded(result: MutableMap<String, Any>) {}

    fun onSearchResult(text: String, addressById: String, name: String) {}

    /**
     * Receives the Hyphenate chat message together with the two image views that show its voice
     * icon and state.
     */
    fun playVoiceMessage(message: EMMessage, voiceIconView: ImageView, voiceStateView: ImageView) {}

    fun onDownloadProgress(current: Long, total: Long, done: Boolean) {}

    fun updateName(item: String, name: String, status: Boolean) {}

    fun onParamsUpdated(id: String, params: MutableMap<String, Any?>, status: Boolean) {}

    fun onPositionChanged(position: Int) {}

    fun onVideoPlayed(startEvent: VideoEntity) {}

    fun onDateChanged(year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {}

    fun onVideoStatus(status: String, item: String) {}

    fun onLocation(aMapLocation: AMapLocation) {}

    fun onComplete() {}

    fun setEditable(editable: Boolean) {}

    fun removeAt(position: Int) {}

    fun removeItem(item: String) {}

    fun loadJob(job: String, position: Int, status: Boolean, listener: AddressPickerListener) {}

    fun hideKeyboard() {}

    fun onFormSubmitted(hashMap: MutableMap<String, Any>) {}

    fun showCount(text: String, code: Int) {}

    fun onJobSelected(job: String) {}

    fun refreshList() {}

    fun showPrompt(title:String, text: String) {}

    fun onRefresh() {}

    fun onItemChecked(position: Int, checked: Boolean) {}

    fun onResult(result: MutableMap<String, Any?>) {}

    fun onItemClick(position: Int) {}

    fun onTabSelected(position: Int) {}

    fun onAddClick() {}

    fun listSelectIcon() {}

    fun startActivity() {}

    fun onCommentClick() {}
}
