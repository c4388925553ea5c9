/*
 * Session-call error with the single variant Other; ErrorHandler lifts a failed call's error
 * buffer through FfiConverterTypeMailSessionError, and uniffiRustCallWithError throws what it
 * returns.
 */
package uniffi.proton_mail_uniffi

/**
 * Errors of the session calls.
 */
sealed class MailSessionException(message: String) : kotlin.Exception(message) {
    class Other(message: String) : MailSessionException(message)

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<MailSessionException> {
        override fun lift(error_buf: RustBuffer.ByValue): MailSessionException = FfiConverterTypeMailSessionError.lift(error_buf)
    }
}
