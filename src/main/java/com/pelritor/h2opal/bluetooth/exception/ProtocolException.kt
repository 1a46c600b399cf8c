package com.pelritor.h2opal.bluetooth.exception

// error code reported by the bottle in the data type or command byte of a reply
class ProtocolException(dataType: Byte, command: Byte) :
        RuntimeException("Bottle error: data type %02X, command %02X".format(dataType, command))
