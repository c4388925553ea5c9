package uniffi.proton_mail_uniffi

/**
 * Uses the common module's converter, which expects the common RustBuffer type that
 * MessageMetadataWithRemoteIdComplete produces.
 */
internal object MessageMetadataWithRemoteIdLift: Function1<uniffi.proton_mail_common.RustBuffer.ByValue, uniffi.proton_mail_common.LocalMessageMetadata> {
    override operator fun invoke(value: uniffi.proton_mail_common.RustBuffer.ByValue): uniffi.proton_mail_common.LocalMessageMetadata {
        // Non-null result, matching messageMetadataWithRemoteId in MailUserSessionInterface,
        // unlike the nullable messageMetadata.
        return uniffi.proton_mail_common.FfiConverterTypeLocalMessageMetadata.lift(value)
    }
}
