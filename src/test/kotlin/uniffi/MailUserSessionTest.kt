/*
 * Exercises MailUserSession against the sample mailbox file, with each test opening its own
 * session through openStubSession and closing it with use. Most tests first run initialize through
 * the initialized helper. The tests cover initialization stages, label and folder listing,
 * conversation and message lookups, filtering and paging, pending actions, live-query callbacks
 * driven by pollEvents, concurrent polling, fork and logout, and sender images. Tests that change
 * the mailbox work on a copy in a TemporaryFolder, so the shared sample file stays as it is.
 * Several session calls suspend, so most tests run inside runBlocking.
 */
package uniffi

import java.io.File
import java.lang.ref.Reference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import messageFilter
import newStubSettings
import openStubSession
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import uniffi.proton_api_mail.ConversationFilter
import uniffi.proton_api_mail.MessageAddress
import uniffi.proton_mail_common.LocalConversation
import uniffi.proton_mail_common.LocalInlineLabelInfo
import uniffi.proton_mail_uniffi.EventLoopException
import uniffi.proton_mail_uniffi.MailSessionException
import uniffi.proton_mail_uniffi.MailUserSession
import uniffi.proton_mail_uniffi.MailUserSessionInitializationCallback
import uniffi.proton_mail_uniffi.MailboxException
import uniffi.proton_mail_uniffi.MailboxLiveQueryUpdatedCallback

/**
 * MailUserSession through the stand-in mail core (stubs/), on the sample mailbox.
 */
class MailUserSessionTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards; tests use it for a
     * nonexistent path and for a writable copy of the mailbox.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * This is a relative path resolved against the working directory, so the tests only find the
     * sample when run from the directory that contains stubs/.
     */
    private val sample = File("stubs/mailbox.tsv")

    /**
     * Opens and initializes a session, discarding the stage names. The caller owns the returned
     * session and must close it, which each test does with use.
     */
    private suspend fun initialized(path: String = sample.path): MailUserSession = openStubSession(path).also {
        it.initialize(object : MailUserSessionInitializationCallback {
            override fun onStage(stage: String) {}
        })
    }

    /**
     * Because the function is inline with a reified T, the type check happens at runtime and the
     * block may call suspend functions from the enclosing coroutine. It returns the caught
     * exception when it is a T, and rethrows any other throwable unchanged so that unexpected
     * failures keep their original trace.
     */
    private inline fun <reified T : Throwable> assertFails(block: () -> Unit): T {
        try {
            block()
        } catch (e: Throwable) {
            if (e is T) return e
            throw e
        }
        // This throw sits outside the try, so its AssertionError is never caught and returned when
        // T is a supertype such as Throwable.
        throw AssertionError("expected ${T::class.simpleName}")
    }

    /**
     * ConversationFilter takes its arguments by position: keyword is the fifth and unread the
     * fifteenth, page and pageSize are last, and every other field is null.
     */
    private fun conversationFilter(page: ULong, pageSize: ULong, keyword: String? = null, unread: Boolean? = null) = ConversationFilter(
        null, null, null, null, keyword, null, null, null, null, null, null, null, null, null, unread, null, null, null, page, pageSize,
    )

    @Test
    fun initializeTellsTheStagesInOrderAndFailsOnAMissingMailbox(): Unit = runBlocking {
        val stages = mutableListOf<String>()
        openStubSession(sample.path).use { session ->
            session.initialize(object : MailUserSessionInitializationCallback {
                override fun onStage(stage: String) { stages.add(stage) }
            })
        }
        // The callback hears the stages in the order initialize runs them.
        assertEquals(listOf("labels", "conversations", "messages"), stages)
        // Opening or initializing a path that does not exist fails with MailSessionException.Other
        // rather than returning an empty session.
        assertFails<MailSessionException.Other> { initialized(File(folder.root, "missing.tsv").path) }
    }

    @Test
    fun labelsAndFoldersByKind(): Unit = runBlocking {
        initialized().use { session ->
            assertEquals(listOf("Work", "Family"), session.applicableLabels().map { it.name })
            assertEquals(listOf("Inbox", "Sent", "Archive", "Receipts", "Travel"), session.movableFolders().map { it.name })
            assertEquals("f-travel", session.movableFolders().last().rid)
        }
    }

    @Test
    fun conversationLookups(): Unit = runBlocking {
        initialized().use { session ->
            assertEquals(LocalConversation(100UL, "c-100", "Quarterly report", 2UL, 1UL), session.conversationWithIdAndContext(100UL, 1UL))
            // The same conversation counts 2 messages in the context of label 1 but 3 in the
            // all-mail context.
            assertEquals(LocalConversation(100UL, "c-100", "Quarterly report", 3UL, 1UL), session.conversationWithIdWithAllMailContext(100UL))
            assertEquals(3UL, session.conversationWithRemoteId("c-100")?.numMessages)
            // An unknown label id throws, while an unknown conversation id gives null in the next
            // lines.
            assertFails<MailboxException.LabelNotFound> { session.conversationWithIdAndContext(100UL, 99UL) }
            assertNull(session.conversationWithIdAndContext(999UL, 1UL))
            assertNull(session.conversationWithIdWithAllMailContext(999UL))
            assertNull(session.conversationWithRemoteId("c-999"))
        }
    }

    @Test
    fun filterConversationsByLabelKeywordUnreadAndPage(): Unit = runBlocking {
        initialized().use { session ->
            val subjects = { filter: ConversationFilter, label: ULong -> runBlocking { session.filterConversations(filter, label).conversations.map { it.subject } } }
            assertEquals(listOf("Quarterly report", "Trip to Lisbon", "Dinner on Sunday"), subjects(conversationFilter(0UL, 10UL), 1UL))
            assertEquals(listOf("Trip to Lisbon"), subjects(conversationFilter(0UL, 10UL), 11UL))
            assertEquals(listOf("Trip to Lisbon"), subjects(conversationFilter(0UL, 10UL, keyword = "Lisbon"), 1UL))
            assertEquals(listOf("Quarterly report", "Trip to Lisbon"), subjects(conversationFilter(0UL, 10UL, unread = true), 1UL))
            assertEquals(listOf("Dinner on Sunday"), subjects(conversationFilter(0UL, 10UL, unread = false), 1UL))
            // Page 1 with size 2 over the three label-1 conversations skips the first two, which
            // leaves only the third. Total still reports all 3 matches before paging.
            val second = session.filterConversations(conversationFilter(1UL, 2UL), 1UL)
            assertEquals(3UL, second.total)
            assertEquals(listOf(LocalConversation(102UL, "c-102", "Dinner on Sunday", 1UL, 0UL)), second.conversations)
        }
    }

    @Test
    fun filterMessagesByLabelsKeywordUnreadAndPage(): Unit = runBlocking {
        initialized().use { session ->
            val ids = { page: ULong, size: ULong, labels: List<String>?, keyword: String?, unread: Boolean? ->
                runBlocking { session.filterMessages(messageFilter(page, size, labels, keyword, unread)).messages.map { it.id.toInt() } }
            }
            // Filters take label rids. Listing both inbox and l-work returns only 1000, so a
            // message must carry every listed label.
            assertEquals(listOf(1000, 1001), ids(0UL, 10UL, listOf("l-work"), null, null))
            assertEquals(listOf(1000), ids(0UL, 10UL, listOf("inbox", "l-work"), null, null))
            // An unknown label rid yields an empty list, not an exception.
            assertEquals(listOf<Int>(), ids(0UL, 10UL, listOf("no-such-label"), null, null))
            assertEquals(listOf(1001, 1002), ids(0UL, 10UL, null, "Re:", null))
            assertEquals(listOf(1000, 1003), ids(0UL, 10UL, null, null, true))
            assertEquals(listOf(1001, 1002, 1004, 1005), ids(0UL, 10UL, null, null, false))
            // The remaining filter arguments keep their messageFilter defaults. Inbox holds 4
            // messages, so page 1 of size 3 holds just the fourth, 1005.
            val second = session.filterMessages(messageFilter(1UL, 3UL, listOf("inbox")))
            assertEquals(4UL, second.total)
            assertEquals(listOf(1005UL), second.messages.map { it.id })
        }
    }

    @Test
    fun messageMetadataAsTheFileGivesIt(): Unit = runBlocking {
        initialized().use { session ->
            val message = session.messageMetadata(1000UL)!!
            assertEquals("m-1000", message.rid)
            assertEquals(100UL, message.conversationId)
            assertEquals("Quarterly report", message.subject)
            assertEquals(true, message.unread)
            assertEquals(1700000000UL, message.time)
            // In the sample, time and order carry the same value for this message.
            assertEquals(1700000000UL, message.order)
            assertEquals(MessageAddress("alice@example.org", "alice"), message.sender)
            assertEquals(listOf(LocalInlineLabelInfo(1UL, "Inbox"), LocalInlineLabelInfo(20UL, "Work")), message.labels)
            assertEquals("A", message.avatarInformation.text)
            assertNull(message.attachments)
            assertEquals(message, session.messageMetadataWithRemoteId("m-1000"))
            // The two lookups behave differently: a missing local id gives null, while a missing
            // remote id throws MailboxException.Other.
            assertNull(session.messageMetadata(999UL))
            assertFails<MailboxException.Other> { session.messageMetadataWithRemoteId("m-999") }
        }
    }

    @Test
    fun aDestroyedSessionRefusesCallsAndClosesQuietly() {
        // The session is destroyed without ever being initialized.
        val session = openStubSession(sample.path)
        session.destroy()
        assertFails<IllegalStateException> { session.applicableLabels() }
        // After destroy, close and a second destroy must both return without throwing.
        session.close()
        session.destroy()
    }

    @Test
    fun pendingActionsMarkMessagesRead(): Unit = runBlocking {
        initialized().use { session ->
            session.executePendingAction()
            // A single executePendingAction marks only 1000 read and leaves 1003 unread until
            // executePendingActions runs.
            assertEquals(false, session.messageMetadata(1000UL)!!.unread)
            assertEquals(true, session.messageMetadata(1003UL)!!.unread)
            session.executePendingActions()
            assertEquals(false, session.messageMetadata(1003UL)!!.unread)
            // Running a pending action on an empty queue must not throw.
            session.executePendingAction()
        }
    }

    /**
     * Counts onUpdate calls with a plain Int, which the test reads only after pollEvents has
     * returned.
     */
    private class Counter : MailboxLiveQueryUpdatedCallback {
        var updates = 0
        override fun onUpdate() { updates++ }
    }

    @Test
    fun liveQueriesHearOfChangesToTheirKindOfLabel(): Unit = runBlocking {
        val mailbox = File(folder.root, "mailbox.tsv")
        // The test edits the mailbox, so it works on a copy and leaves the shared sample
        // untouched.
        sample.copyTo(mailbox)
        initialized(mailbox.path).use { session ->
            val folders = Counter()
            val labels = Counter()
            val folderQuery = session.newFolderLabelsObservedQuery(folders)
            val labelQuery = session.newLabelLabelsObservedQuery(labels)
            // A poll with no change to the file must not notify either query.
            session.pollEvents()
            assertEquals(0, folders.updates)
            // Renaming a folder row, which is tab-separated in the file, must reach only the
            // folder query and leave the label query at 0 updates.
            mailbox.writeText(mailbox.readText().replace("folder\tTravel", "folder\tTrips"))
            session.pollEvents()
            assertEquals(1, folders.updates)
            assertEquals(0, labels.updates)
            assertEquals("Trips", session.movableFolders().last().name)
            // These fences keep both query objects reachable until this point, so garbage
            // collection cannot reclaim them while pollEvents runs.
            Reference.reachabilityFence(folderQuery)
            Reference.reachabilityFence(labelQuery)
        }
    }

    @Test
    fun pollEventsLeavesCallsOnOtherThreadsTheirMailbox(): Unit = runBlocking {
        initialized().use { session ->
            (1..4).map { i ->
                launch(Dispatchers.IO) {
                    // Two coroutines poll while the other two filter, so every filter result must
                    // keep the inbox total at 4 while polls run on other threads.
                    repeat(2000) {
                        if (i % 2 == 0) session.pollEvents()
                        else assertEquals(4UL, session.filterMessages(messageFilter(0UL, 10UL, listOf("inbox"))).total)
                    }
                }
            }.joinAll()
        }
    }

    @Test
    fun forkGivesNewSelectorsUntilLogout(): Unit = runBlocking {
        initialized().use { session ->
            assertNotEquals(session.fork(), session.fork())
            // After logout, fork and pollEvents fail with different exception types.
            session.logout()
            assertFails<MailSessionException.Other> { session.fork() }
            assertFails<EventLoopException.Other> { session.pollEvents() }
        }
    }

    @Test
    fun imageForSenderReadsTheListedImage(): Unit = runBlocking {
        initialized().use { session ->
            val settings = newStubSettings()
            // Asking for a png at size 32 returns exactly the bytes of the listed image file.
            val image = session.imageForSender(settings, "alice@example.org", null, true, 32u, null, "png")
            assertArrayEquals(File("stubs/alice.png").readBytes(), image)
            // A sender with no listed image fails with MailSessionException.Other.
            assertFails<MailSessionException.Other> { session.imageForSender(settings, "bob@example.org", null, true, null, null, null) }
            // The listed sender also fails when the fourth argument is false.
            assertFails<MailSessionException.Other> { session.imageForSender(settings, "alice@example.org", null, false, null, null, null) }
        }
    }
}
