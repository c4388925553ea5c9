/*
 * A sealed exception with one case, Other, carrying a message. Its companion lifts an error buffer
 * through FfiConverterTypeEventLoopError.
 */
package uniffi.proton_mail_uniffi

/**
 * Errors of the event loop.
 */
sealed class EventLoopException(message: String) : kotlin.Exception(message) {
    class Other(message: String) : EventLoopException(message)

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<EventLoopException> {
        override fun lift(error_buf: RustBuffer.ByValue): EventLoopException = FfiConverterTypeEventLoopError.lift(error_buf)
    }
}
