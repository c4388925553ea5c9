/*
 * Decodes the completed future's buffer into an optional local conversation, yielding null when no
 * conversation is present.
 */
package uniffi.proton_mail_uniffi

internal object ConversationWithRemoteIdLift: Function1<RustBuffer.ByValue, uniffi.proton_mail_common.LocalConversation?> {
    override operator fun invoke(value: RustBuffer.ByValue): uniffi.proton_mail_common.LocalConversation? {
        return FfiConverterOptionalTypeLocalConversation.lift(value)
    }
}
