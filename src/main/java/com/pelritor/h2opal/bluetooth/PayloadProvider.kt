package com.pelritor.h2opal.bluetooth

interface PayloadProvider {
  fun getPayload(): H2OPalBottleData
}
