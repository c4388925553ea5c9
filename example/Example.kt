/*
 * Opens a MailUserSession on the mailbox path given as the first argument, runs its initialization
 * while printing each reported stage, then prints labels, folders, one conversation, the first
 * inbox page and the result of a lookup by remote id. The session comes from a native function
 * loaded with JNA, and use closes it when main's block ends.
 */
import com.sun.jna.NativeLibrary
import kotlinx.coroutines.runBlocking
import uniffi.proton_api_mail.MessageMetadataFilter
import uniffi.proton_mail_uniffi.MailUserSession
import uniffi.proton_mail_uniffi.MailUserSessionInitializationCallback
import uniffi.proton_mail_uniffi.MailUserSettings
import uniffi.proton_mail_uniffi.MailboxException

/**
 * The stand-in's own entries (stubs/mail_core.c), in place of what login would hand the app.
 */
private val stubMailCore by lazy { NativeLibrary.getInstance("uniffi_proton_mail_uniffi") }

/**
 * Loads the library through the lazy handle on first use, calls stub_mail_user_session_new with
 * the path and wraps the returned pointer in a MailUserSession.
 */
fun openStubSession(mailboxPath: String) =
    MailUserSession(stubMailCore.getFunction("stub_mail_user_session_new").invokePointer(arrayOf(mailboxPath)))

fun newStubSettings() = MailUserSettings(stubMailCore.getFunction("stub_mail_user_settings_new").invokePointer(arrayOf()))

/**
 * A page of messages; criteria left null are unset.
 */
fun messageFilter(page: ULong, pageSize: ULong, labelIds: List<String>? = null, keyword: String? = null, unread: Boolean? = null) =
    MessageMetadataFilter(page, pageSize, null, labelIds, null, null, null, null, null, null, keyword,
        null, null, null, null, null, null, null, unread, null, null, null, null, null)

/**
 * Opens a session on the mailbox file given, initializes it and prints what it holds.
 */
fun main(args: Array<String>): Unit = runBlocking {
    // An empty args array throws before any session exists; use closes the session even when a
    // step below throws.
    openStubSession(args[0]).use { session ->
        session.initialize(object : MailUserSessionInitializationCallback {
            // Each stage string is printed in the order initialize reports it.
            override fun onStage(stage: String) = println("stage: $stage")
        })
        // joinToString uses its default ", " separator, so an empty list prints nothing after the
        // colon.
        println("labels: " + session.applicableLabels().joinToString { it.name })
        println("folders: " + session.movableFolders().joinToString { it.name })
        // Asks for the conversation with id 100 and prints whatever the call returns through
        // string concatenation.
        println("conversation: " + session.conversationWithIdWithAllMailContext(100UL))
        // Page 0 with a page size of 2, limited to label id "inbox"; every other filter criterion
        // stays null.
        val page = session.filterMessages(messageFilter(0UL, 2UL, labelIds = listOf("inbox")))
        // Prints how many messages this page holds next to page.total, then each message as sender
        // name and subject.
        println("inbox, first ${page.messages.size} of ${page.total}: " + page.messages.joinToString { "${it.sender.name}: ${it.subject}" })
        try {
            // Only MailboxException is caught, so the session still closes normally after it; any
            // other exception leaves main.
            session.messageMetadataWithRemoteId("no-such-message")
        } catch (e: MailboxException) {
            // simpleName shows which subclass was thrown, followed by its message.
            println("lookup failed: ${e.javaClass.simpleName}: ${e.message}")
        }
    }
}
