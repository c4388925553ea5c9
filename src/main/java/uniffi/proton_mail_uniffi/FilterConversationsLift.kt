/*
 * Decodes the re-wrapped buffer into filtered conversations with the common module's converter;
 * unlike the conversation lifts, its result is not nullable.
 */
package uniffi.proton_mail_uniffi

internal object FilterConversationsLift: Function1<uniffi.proton_mail_common.RustBuffer.ByValue, uniffi.proton_mail_common.FilteredConversations> {
    override operator fun invoke(value: uniffi.proton_mail_common.RustBuffer.ByValue): uniffi.proton_mail_common.FilteredConversations {
        return uniffi.proton_mail_common.FfiConverterTypeFilteredConversations.lift(value)
    }
}
