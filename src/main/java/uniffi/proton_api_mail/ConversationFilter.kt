package uniffi.proton_api_mail

/**
 * page and pageSize are the only non-null fields, so every filter must supply both, even when
 * paging by endId or beginId. Every other criterion may be null.
 */
data class ConversationFilter (
    var `ids`: List<ConversationId>?, 
    var `subject`: kotlin.String?, 
    /**
     * Either `from` or `to` contain this value.
     */
    var `from`: kotlin.String?, 
    /**
     * Both `cc` and `bcc` contain any of list of names/addresses.
     */
    var `recipients`: List<kotlin.String>?, 
    /**
     * Performs a fuzzy search over message metadata.
     */
    var `keyword`: kotlin.String?, 
    var `addressId`: AddressId?, 
    var `labelId`: LabelId?, 
    var `externalId`: kotlin.String?, 
    /**
     * Paginate after specified conversation id.
     */
    var `endId`: ConversationId?, 
    /**
     * Paginate after specified conversation id.
     */
    var `beginId`: ConversationId?, 
    /**
     * Begin and End; specify seconds since Unix epoch. Begin >= `x`, End <= `x`.
     */
    var `begin`: kotlin.ULong?, var `end`: kotlin.ULong?, var `desc`: kotlin.Boolean?, var `attachments`: kotlin.Boolean?, var `unread`: kotlin.Boolean?, var `sort`: MessageMetadataSortMode?, var `limit`: kotlin.ULong?, var `autoWildcard`: kotlin.Boolean?, 
    /**
     * In case pagination based on endId and beginId is not adequate, pages over results.
     * This parameter only takes effect, when used together with page_size.
     */
    var `page`: kotlin.ULong, 
    /**
     * Number of results per page, used together with page.
     */
    var `pageSize`: kotlin.ULong) {
    
    /**
     * Left empty so that companion extension functions can be declared on this type.
     */
    companion object
}
