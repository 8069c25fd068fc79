// Stand-in for the Decorator library (not served by any registry here): tells GridMarginDecoration how many columns the grid has.
package io.cabriole.decorator

interface ColumnProvider {
    fun getNumberOfColumns(): Int
}
