/*
 * Runtime-retained JSR-330 qualifier that tells apart bindings of the same type.
 */
package com.pelritor.h2opal.ui

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ScreenScope
