/*
 * RxJava predicate that passes only integers above zero; zero fails.
 */
package com.pelritor.h2opal.business.database

import rx.functions.Func1

object PositiveFilter : Func1<Int, Boolean> {

    override fun call(integer: Int): Boolean = integer > 0
}
