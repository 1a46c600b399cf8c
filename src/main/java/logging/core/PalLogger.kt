package logging.core

import timber.log.Timber

object PalLogger {
    fun log(throwable: Throwable) = Timber.w(throwable)

    fun error(throwable: Throwable) = Timber.e(throwable)

    fun info(message: String) = Timber.i(message)
}
