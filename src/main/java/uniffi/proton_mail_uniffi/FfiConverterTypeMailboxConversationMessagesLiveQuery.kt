package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeMailboxConversationMessagesLiveQuery: FfiConverter<MailboxConversationMessagesLiveQuery, Pointer> {
    /**
     * Each lower goes through uniffiClonePointer, so writing the same query twice performs two
     * clones.
     */
    override fun lower(value: MailboxConversationMessagesLiveQuery): Pointer {
        return value.uniffiClonePointer()
    }

    /**
     * Wraps the given pointer directly, and read goes through here, so lift and read treat an
     * address the same way.
     */
    override fun lift(value: Pointer): MailboxConversationMessagesLiveQuery {
        return MailboxConversationMessagesLiveQuery(value)
    }

    /**
     * This reverses write: the Long read here is wrapped back into a MailboxConversationMessagesLiveQuery through
     * lift.
     */
    override fun read(buf: ByteBuffer): MailboxConversationMessagesLiveQuery {
        // The Long integer read at the current position represents a pointer
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is a fixed 8 bytes, matching the single putLong in write.
     */
    override fun allocationSize(value: MailboxConversationMessagesLiveQuery) = 8UL

    /**
     * The raw address goes in as one big-endian Long, the same 8 bytes that read later turns back
     * into a Pointer.
     */
    override fun write(value: MailboxConversationMessagesLiveQuery, buf: ByteBuffer) {
        // The Long integer written at the current position represents a pointer
        // that uniquely identifies a MailboxConversationMessagesLiveQuery instance.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
