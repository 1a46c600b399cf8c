/*
 * Declares a javax.inject scope annotation, kept at runtime so injectors can read it.
 */
package com.pelritor.h2opal.ui.home.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
