/*
 * Memberless marker interface bounding the view type presenters accept.
 */
package com.pelritor.h2opal.ui

interface MvpView
