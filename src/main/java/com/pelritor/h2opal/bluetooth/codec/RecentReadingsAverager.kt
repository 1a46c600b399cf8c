/*
 * Emits the truncated average of the last five readings only when they lie within 30 of each
 * other; otherwise it returns an Observable that emits nothing and never completes.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.Observable
import rx.functions.Func1
import timber.log.Timber
import kotlin.math.abs

object RecentReadingsAverager : Func1<ArrayList<Int>, Observable<Int>> {
    override fun call(numbers: ArrayList<Int>): Observable<Int> {
        // At least five numbers are needed, because with fewer subList throws
        // IndexOutOfBoundsException.
        val recentNumbers = numbers.subList(numbers.size - 5, numbers.size)

        val average = recentNumbers.average().toInt()
        val min = recentNumbers.min()!!
        val max = recentNumbers.max()!!

        Timber.d("Average $average")
        Timber.d("Min $min")
        Timber.d("Max $max")
        Timber.d("Diff %d", abs(min - max))

        return when {
            // For example, 100, 110, 120, 105 and 115 have a spread of 20, so 110 is emitted; any
            // spread of 30 or more gives never().
            abs(min - max) < 30 -> Observable.just(average)
            else -> Observable.never()
        }
    }
}
