/*
 * Checks input text: a trimmed e-mail against a pattern, names for non-blank, passwords for
 * non-empty; null fails all three.
 */
package com.pelritor.h2opal.ui

class InputValidator {

    private val emailPattern = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")

    fun isEmailValid(email: String?): Boolean = email != null && emailPattern.matches(email.trim())

    fun isNameValid(name: String?): Boolean = !name.isNullOrBlank()

    fun isPasswordNotEmpty(password: String?): Boolean = !password.isNullOrEmpty()
}
