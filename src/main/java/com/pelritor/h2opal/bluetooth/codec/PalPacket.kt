package com.pelritor.h2opal.bluetooth.codec

/**
 * Base class for packets
 */
sealed class PalPacket
