package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer
import java.lang.ref.Cleaner

/**
 * Runs a clean action once its object becomes unreachable, or earlier when clean() is called.
 */
public class UniffiCleaner {
    fun interface Cleanable {
        fun clean()
    }

    /**
     * One cleaner, and so one cleaning thread, for every registration made through this instance.
     */
    private val cleaner = Cleaner.create()

    /**
     * The returned Cleanable runs the task at most once, whether clean() is called or the cleaner
     * runs it.
     */
    fun register(value: Any, cleanUpTask: Runnable): Cleanable = Cleanable(cleaner.register(value, cleanUpTask)::clean)
}

/**
 * Frees a native object through its free function; holds the pointer, never the wrapper.
 */
internal class UniffiFreeAction(private val pointer: Pointer, private val free: (Pointer, UniffiRustCallStatus) -> Unit) : Runnable {
    override fun run() {
        // The status is checked, so a failed free throws on the thread that runs the clean.
        uniffiRustCall { status -> free(pointer, status) }
    }
}

public interface Disposable {
    fun destroy()
}

/**
 * Builds an object with no native object behind it.
 */
object NoPointer
