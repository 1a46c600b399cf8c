package com.pelritor.h2opal.bluetooth.codec

import h.c.g_2
import h.f_2
import k.a.a_2
import kotlin.math.abs

object RecentReadingsAverager : g_2<ArrayList<Int>, f_2<Int>> {
    override fun call(numbers: ArrayList<Int>): f_2<Int> {
        val recentNumbers = numbers.subList(numbers.size - 5, numbers.size)

        val average = recentNumbers.average().toInt()
        val min = recentNumbers.min()!!
        val max = recentNumbers.max()!!

        a_2.a("Average $average")
        a_2.a("Min $min")
        a_2.a("Max $max")
        a_2.a("Diff %d", abs(min - max))

        return when {
            abs(min - max) < 30 -> f_2.just(average)
            else -> f_2.never()
        }
    }
}
