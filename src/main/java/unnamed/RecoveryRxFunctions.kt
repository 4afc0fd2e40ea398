/*
 * Implements both an Rx predicate on editor action events and an androidx function on databases.
 * The companion keeps two separate instances, one named for each role, plus two StringBuilder
 * helpers.
 */
package unnamed

import android.view.inputmethod.EditorInfo
import androidx.arch.core.util.Function
import androidx.sqlite.db.SupportSQLiteDatabase
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import io.reactivex.functions.Predicate

class RecoveryRxFunctions : Function<SupportSQLiteDatabase, Boolean>, Predicate<TextViewEditorActionEvent> {

    override fun test(event: TextViewEditorActionEvent): Boolean {
        // True only for the Done editor action; any other action id is filtered out.
        return event.actionId() == EditorInfo.IME_ACTION_DONE
    }

    override fun apply(database: SupportSQLiteDatabase): Boolean {
        return database.isWriteAheadLoggingEnabled
    }

    companion object {
        @JvmField
        val DONE_ACTION_FILTER = RecoveryRxFunctions()

        @JvmField
        val WAL_ENABLED_MAPPER = RecoveryRxFunctions()

        @JvmStatic
        fun appendMessage(e: Exception, builder: StringBuilder): String {
            // This appends to the caller's builder, so the returned string includes everything
            // already in it. A null message is appended as "null".
            builder.append(e.message)
            return builder.toString()
        }

        @JvmStatic
        fun appendListAndChar(builder: StringBuilder, list: List<*>, c: Char): String {
            // The list is appended through its toString, so a list of 1 and 2 with ';' gives "[1,
            // 2];".
            builder.append(list)
            builder.append(c)
            return builder.toString()
        }
    }
}
