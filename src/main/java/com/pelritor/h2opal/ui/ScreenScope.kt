package com.pelritor.h2opal.ui

@Retention(AnnotationRetention.RUNTIME)
annotation class ScreenScope
