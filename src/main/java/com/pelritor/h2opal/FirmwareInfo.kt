package com.pelritor.h2opal

// OAD image file on disk: imageSize counts 32-bit words, as in the image header
data class FirmwareInfo(val location: String, val imageSize: Int, val imageType: Int, val imageVersion: Int)
