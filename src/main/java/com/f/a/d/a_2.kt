@file:JvmName("a_2")

package com.f.a.d

import com.trello.rxlifecycle.LifecycleProvider
import rx.Observable

/**
 * @param provider The provider.
 * @param event The event.
 * @return This source, emitting items until [provider] emits [event].
 */
fun <T, E : Any> Observable<T>.bindUntilEvent(
    provider: LifecycleProvider<E>, event: E): Observable<T> {
    return this.compose(provider.bindUntilEvent<T>(event))
}
