// Stand-in for the Decorator library (not served by any registry here): the same margin around every item of a vertical list.
package io.cabriole.decorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LinearMarginDecoration private constructor(private val margin: Int) : RecyclerView.ItemDecoration() {

    companion object {
        fun create(margin: Int) = LinearMarginDecoration(margin)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Only the first item gets a top margin; the others take theirs from the bottom of the
        // item above, so the gaps between items equal the outer margins.
        outRect.set(margin, if (position == 0) margin else 0, margin, margin)
    }
}
