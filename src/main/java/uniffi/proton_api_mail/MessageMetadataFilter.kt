/*
 * Holds the paging and filter settings for a message metadata query in one mutable data class.
 * Only page and pageSize are required; every other field is nullable, and sort takes a
 * MessageMetadataSortMode value.
 */
package uniffi.proton_api_mail

data class MessageMetadataFilter(
    var `page`: kotlin.ULong, 
    var `pageSize`: kotlin.ULong, 
    var `limit`: kotlin.ULong?, 
    var `labelId`: List<kotlin.String>?, 
    var `sort`: MessageMetadataSortMode?, 
    var `desc`: kotlin.Boolean?, 
    var `begin`: kotlin.ULong?, 
    var `end`: kotlin.ULong?, 
    var `beginId`: kotlin.String?, 
    var `endId`: kotlin.String?, 
    var `keyword`: kotlin.String?, 
    var `recipients`: List<kotlin.String>?, 
    var `to`: List<kotlin.String>?, 
    var `cc`: List<kotlin.String>?, 
    var `bcc`: List<kotlin.String>?, 
    var `from`: kotlin.String?, 
    var `subject`: kotlin.String?, 
    var `attachments`: kotlin.Boolean?, 
    var `unread`: kotlin.Boolean?, 
    var `conversationId`: kotlin.String?, 
    var `addressId`: kotlin.String?, 
    var `externalId`: kotlin.String?, 
    var `ids`: List<kotlin.String>?, 
    var `autoWildcard`: kotlin.Boolean?
) {
    /**
     * This empty companion object lets other code attach extension members that are called on the
     * type name.
     */
    companion object
}
