/*
 * A RuntimeException whose message embeds the string form of the given bottle status.
 */
package com.pelritor.h2opal.bluetooth.exceptions

import com.pelritor.h2opal.bluetooth.codec.H2OPalStatus

class PalStatusException(status: H2OPalStatus) : RuntimeException("Bottle status errors: $status")
