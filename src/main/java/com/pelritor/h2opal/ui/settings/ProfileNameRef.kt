/*
 * Exposes a property reference to the user's name field.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User

internal val ProfileNameRef = User::name
