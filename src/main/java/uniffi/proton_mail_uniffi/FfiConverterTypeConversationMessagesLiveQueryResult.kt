/*
 * Encodes ConversationMessagesLiveQueryResult as its messageIdToOpen followed directly by its
 * query, with no tag or length between them.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeConversationMessagesLiveQueryResult: FfiConverterRustBuffer<ConversationMessagesLiveQueryResult> {
    override fun read(buf: ByteBuffer): ConversationMessagesLiveQueryResult {
        // Fields are read by position in the same order write emits them, so reordering either
        // side or the constructor parameters would misalign decoding.
        return ConversationMessagesLiveQueryResult(
            FfiConverterULong.read(buf),
            FfiConverterTypeMailboxConversationMessagesLiveQuery.read(buf),
        )
    }

    override fun allocationSize(value: ConversationMessagesLiveQueryResult): ULong {
        return FfiConverterULong.allocationSize(value.messageIdToOpen) +
            FfiConverterTypeMailboxConversationMessagesLiveQuery.allocationSize(value.query)
    }

    override fun write(value: ConversationMessagesLiveQueryResult, buf: ByteBuffer) {
        FfiConverterULong.write(value.messageIdToOpen, buf)
        FfiConverterTypeMailboxConversationMessagesLiveQuery.write(value.query, buf)
    }
}
