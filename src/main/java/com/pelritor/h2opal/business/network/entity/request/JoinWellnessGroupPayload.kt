/*
 * Carries a single non-null email value in a data class.
 */
package com.pelritor.h2opal.business.network.entity.request

data class JoinWellnessGroupPayload(val email: String)
