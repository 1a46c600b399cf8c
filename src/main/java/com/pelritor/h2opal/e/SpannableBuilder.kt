/*
 * Builds styled text with nested spans. pushSpan marks the current length, and the matching
 * popSpan applies the span from that mark to the current end. build closes any spans still open.
 */
package com.pelritor.h2opal.e

import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.ArrayDeque
import java.util.Deque

class SpannableBuilder {

    private val builder = SpannableStringBuilder()
    private val spanStack: Deque<SpanMark> = ArrayDeque()

    fun append(pre: String?): SpannableBuilder {
        // A null string appends nothing.
        pre?.let { builder.append(it) }
        return this
    }

    fun pushSpan(span: Any): SpannableBuilder {
        spanStack.addLast(SpanMark(builder.length, span))
        return this
    }

    fun popSpan(): SpannableBuilder {
        // Popping when no span has been pushed throws NoSuchElementException.
        val top = spanStack.removeLast()
        builder.setSpan(top.span, top.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): CharSequence {
        while (spanStack.isNotEmpty()) {
            popSpan()
        }
        return builder
    }

    private class SpanMark(val start: Int, val span: Any)
}
