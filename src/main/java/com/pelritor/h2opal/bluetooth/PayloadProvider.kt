/*
 * Contract for any object that can hand out the current bottle data payload.
 */
package com.pelritor.h2opal.bluetooth

interface PayloadProvider {
  val payload: H2OPalBottleData
}
