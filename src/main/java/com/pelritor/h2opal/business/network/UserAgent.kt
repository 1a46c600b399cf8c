/*
 * Builds a semicolon-separated key=value agent string with a fixed app name, version and build
 * number, plus the Android release, device model and default locale.
 */
package com.pelritor.h2opal.business.network

import android.os.Build
import java.util.Locale

object UserAgent {

    @JvmStatic
    fun buildUserAgent(): String {
        return "name=H2OPal;version=1.4.2;buildNumber=51;os=Android;osVersion=${Build.VERSION.RELEASE};deviceVersion=${Build.MODEL};region=${Locale.getDefault().country};lang=${Locale.getDefault().language}"
    }
}
