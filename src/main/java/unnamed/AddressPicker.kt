/*
 * View callbacks for region, address, errors, messages and loading; each defaults to nothing.
 */
package unnamed

interface AddressPicker {
    fun showRegion(province: String, city: String, county: String) { }
    fun showAddress(address: Map<String, Any>) { }
    fun showError(string: String) { }
    fun showMessage(string: String) { }
    fun showLoading() { }
    fun hideLoading() { }
}
