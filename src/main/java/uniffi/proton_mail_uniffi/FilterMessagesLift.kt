/*
 * Decodes the re-wrapped buffer into filtered messages with the common module's converter; the
 * return type is not nullable.
 */
package uniffi.proton_mail_uniffi

internal object FilterMessagesLift: Function1<uniffi.proton_mail_common.RustBuffer.ByValue, uniffi.proton_mail_common.FilteredMessages> {
    override operator fun invoke(value: uniffi.proton_mail_common.RustBuffer.ByValue): uniffi.proton_mail_common.FilteredMessages {
        return uniffi.proton_mail_common.FfiConverterTypeFilteredMessages.lift(value)
    }
}
