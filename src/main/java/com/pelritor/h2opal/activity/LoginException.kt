/*
 * Unchecked exception carrying a login failure message, which may be null.
 */
package com.pelritor.h2opal.activity

class LoginException(message: String?) : RuntimeException(message)
