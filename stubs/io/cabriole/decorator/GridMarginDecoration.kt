// Stand-in for the Decorator library (not served by any registry here): equal margins around and between the cells of a grid.
package io.cabriole.decorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridMarginDecoration(
    private val margin: Int,
    private val columnProvider: ColumnProvider,
    private val orientation: Int = RecyclerView.VERTICAL
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val columns = columnProvider.getNumberOfColumns()
        val column = position % columns
        val firstLine = position < columns
        // Each cell gives up the same share of the side margins, so all gaps come out equal.
        val start = margin - column * margin / columns
        val end = (column + 1) * margin / columns
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(start, if (firstLine) margin else 0, end, margin)
        } else {
            outRect.set(if (firstLine) margin else 0, start, margin, end)
        }
    }
}
