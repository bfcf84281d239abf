/*
 * Pairs a tab title with its Fragment; both can be reassigned.
 */
package unnamed

import androidx.fragment.app.Fragment

class TabEntry(var title: String, var fragment: Fragment)
