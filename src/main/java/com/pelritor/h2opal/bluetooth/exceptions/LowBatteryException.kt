/*
 * Message-less runtime exception, told apart from others only by type.
 */
package com.pelritor.h2opal.bluetooth.exceptions

class LowBatteryException : RuntimeException()
