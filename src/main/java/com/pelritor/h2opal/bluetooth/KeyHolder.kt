package com.pelritor.h2opal.bluetooth

val keyBytes = "KEY_PLACEHOLDER".toByteArray()
