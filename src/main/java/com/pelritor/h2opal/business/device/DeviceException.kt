/*
 * Wraps any throwable as a checked device-level exception, keeping it as the cause.
 */
package com.pelritor.h2opal.business.device

class DeviceException(
  throwable: Throwable
): Exception(throwable)
