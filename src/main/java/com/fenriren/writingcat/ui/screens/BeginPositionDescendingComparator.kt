/*
 * Sorts correction fragments by beginPosition, highest first, by passing the second fragment's
 * position to compareValues first.
 */
package com.fenriren.writingcat.ui.screens

class BeginPositionDescendingComparator : Comparator<CorrectionFragment> {
    override fun compare(first: CorrectionFragment, second: CorrectionFragment): Int {
        return compareValues(second.beginPosition, first.beginPosition)
    }
}
