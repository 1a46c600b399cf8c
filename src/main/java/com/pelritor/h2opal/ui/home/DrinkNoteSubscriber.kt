/*
 * Action that writes the stored key into the received User's profilePictureKey, changing that
 * object in place.
 */
package com.pelritor.h2opal.ui.home

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

internal class DrinkNoteSubscriber(private val key: String) : Action1<User> {

    override fun call(user: User) {
        user.profilePictureKey = this.key
    }
}
