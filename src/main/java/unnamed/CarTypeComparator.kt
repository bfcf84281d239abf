/*
 * Orders car type items by firstLetter in natural, case-sensitive String order.
 */
package unnamed

import com.brivolor.android.modao.data.CarTypeListItem

class CarTypeComparator : Comparator<CarTypeListItem> {
    override fun compare(o1: CarTypeListItem, o2: CarTypeListItem): Int {
        return compareValues(o1.firstLetter, o2.firstLetter)
    }
}
