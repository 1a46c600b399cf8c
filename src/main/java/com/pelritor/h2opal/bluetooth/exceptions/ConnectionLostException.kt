package com.pelritor.h2opal.bluetooth.exceptions

class ConnectionLostException : RuntimeException()
