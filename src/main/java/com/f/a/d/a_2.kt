@file:JvmName("a_2")

package com.f.a.d

import com.f.a.a_2
import h.f_2

/**
 * @param provider The provider.
 * @param event The event.
 * @return This source, emitting items until [provider] emits [event].
 */
fun <T, E> f_2<T>.a(
    provider: a_2<E>, event: E): f_2<T> {
    return this.compose(provider.a(event))
}
