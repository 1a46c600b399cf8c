package logging.report

import timber.log.Timber

object PalLogger {
    fun logError(throwable: Throwable) = Timber.e(throwable)
}
