package unnamed

/**
 * The callers' name for AddressPickerListener.
 */
typealias ContentView2 = AddressPickerListener
