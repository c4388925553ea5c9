/*
 * Carries one message's stored metadata as a mutable record: ids, subject, sender and recipients,
 * times, reply and forward state, flags, attachments, labels and avatar data.
 */
package uniffi.proton_mail_common

import uniffi.proton_api_mail.MessageAddress

/**
 * All fields are var, so the generated equals and hashCode follow current values; only rid,
 * externalId, attachments and labels may be null.
 */
data class LocalMessageMetadata (
    var `id`: ULong, 
    var `rid`: kotlin.String?, 
    var `conversationId`: ULong, 
    var `addressId`: kotlin.String, 
    var `order`: ULong, 
    var `subject`: kotlin.String, 
    var `unread`: kotlin.Boolean, 
    var `sender`: MessageAddress, 
    var `to`: List<MessageAddress>, 
    var `cc`: List<MessageAddress>, 
    var `bcc`: List<MessageAddress>, 
    var `time`: ULong, 
    var `size`: ULong, 
    var `expirationTime`: ULong, 
    var `snoozeTime`: ULong, 
    var `isReplied`: kotlin.Boolean, 
    var `isRepliedAll`: kotlin.Boolean, 
    var `isForwarded`: kotlin.Boolean, 
    var `externalId`: kotlin.String?, 
    var `numAttachments`: kotlin.UInt, 
    var `flags`: ULong, 
    var `starred`: kotlin.Boolean, 
    var `attachments`: List<LocalAttachmentMetadata>?, 
    var `labels`: List<LocalInlineLabelInfo>?, 
    var `avatarInformation`: AvatarInformation
) {
    companion object
}
