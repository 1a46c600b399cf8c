/*
 * Holds the view a presenter drives; reading view before attachView throws.
 */
package com.pelritor.h2opal.ui

abstract class BasePresenter<V : MvpView> {
    private var attached = false
    lateinit var view: V

    open fun attachView(view: V) {
        this.view = view
        attached = true
    }

    open fun detachView() {
        attached = false
    }
}
