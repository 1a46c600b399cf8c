/*
 * Shows a list or array of strings as rows from the choose_item layout and reports a tapped row's
 * position through a BehaviorSubject. A view handed back for reuse is used instead of inflating a
 * new one.
 */
package com.pelritor.h2opal.ui.onboarding.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import rx.subjects.BehaviorSubject

internal class ChooseItemAdapter : ArrayAdapter<String> {

    private var subject: BehaviorSubject<Int>

    /**
     * The -1 resource id is not inflated by getView, which inflates choose_item itself.
     */
    constructor(context: Context, subject: BehaviorSubject<Int>, objects: List<String>) : super(context, -1, objects) {
        this.subject = subject
    }

    constructor(context: Context, subject: BehaviorSubject<Int>, objects: Array<String>) : super(context, -1, objects) {
        this.subject = subject
    }

    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        val view = recycledView ?: ConversionUtils.getLayoutInflater(parent.context).inflate(R.layout.choose_item, parent, false)

        with(view.findViewById<TextView>(R.id.item)) {
            // The listener is replaced on every call, so a reused view reports its new position
            // rather than the one it was first bound to.
            setOnClickListener { subject.onNext(position) }
            text = getItem(position)
        }

        return view
    }
}
