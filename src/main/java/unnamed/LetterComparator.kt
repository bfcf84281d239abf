/*
 * Orders items, which must be CarListItem, by their series value.
 */
package unnamed

import com.brivolor.android.modao.data.CarListItem

class LetterComparator<T> : Comparator<T> {
    override fun compare(s1: T, s2: T): Int = compareValues((s1 as CarListItem).series, (s2 as CarListItem).series)
}
