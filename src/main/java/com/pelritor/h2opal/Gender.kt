/*
 * Exact, case-sensitive string match; any other gender value fails both checks.
 */
package com.pelritor.h2opal

import com.pelritor.h2opal.business.device.User

fun isMale(user: User) = user.gender == "male"

fun isFemale(user: User) = user.gender == "female"
