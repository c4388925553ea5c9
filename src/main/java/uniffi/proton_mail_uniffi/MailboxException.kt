/*
 * Error type for mailbox calls, with twenty variants that each carry the core's message text.
 * ErrorHandler lifts a failed call's error buffer into a variant through
 * FfiConverterTypeMailboxError, and uniffiRustCallWithError throws it when the status code is 1.
 * ConvertersTest reads each variant's wire tag as its 1-based position in this list, followed by a
 * length-prefixed message.
 */
package uniffi.proton_mail_uniffi

/**
 * Errors of the mailbox calls; each variant carries the core's message.
 */
sealed class MailboxException(message: String) : kotlin.Exception(message) {
    /**
     * Tag 1 on the wire; tag 0 fails to read.
     */
    class LabelNotFound(message: String) : MailboxException(message)
    class RemoteLabelNotFound(message: String) : MailboxException(message)
    class LabelDoesNotHaveRemoteId(message: String) : MailboxException(message)
    class Context(message: String) : MailboxException(message)
    class ActionQueue(message: String) : MailboxException(message)
    class InvalidAction(message: String) : MailboxException(message)
    /**
     * Tag 7; the test reads a message "x" back from it.
     */
    class ConversationNotFound(message: String) : MailboxException(message)
    class ConversationDoesNotHaveRemoteId(message: String) : MailboxException(message)
    class ConversationException(message: String) : MailboxException(message)
    class MessageDoesNotHaveRemoteId(message: String) : MailboxException(message)
    class ConversationHasNoMessages(message: String) : MailboxException(message)
    class ApiException(message: String) : MailboxException(message)
    class InvalidViewMode(message: String) : MailboxException(message)
    class AddressDomainLogoException(message: String) : MailboxException(message)
    class AttachmentNotFound(message: String) : MailboxException(message)
    class AttachmentDecryption(message: String) : MailboxException(message)
    /**
     * Tag 17, both when read and when written.
     */
    class Db(message: String) : MailboxException(message)
    class MessageDecryption(message: String) : MailboxException(message)
    class HtmlTransformer(message: String) : MailboxException(message)
    /**
     * Tag 20, the last one; tag 21 fails to read.
     */
    class Other(message: String) : MailboxException(message)
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<MailboxException> {
        override fun lift(error_buf: RustBuffer.ByValue): MailboxException = FfiConverterTypeMailboxError.lift(error_buf)
    }
}
