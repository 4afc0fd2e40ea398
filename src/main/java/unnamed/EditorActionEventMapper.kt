/*
 * Identity mapping that returns each editor action event unchanged, for use in Rx operators.
 */
package unnamed

import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent

import io.reactivex.functions.Function

object EditorActionEventMapper : Function<TextViewEditorActionEvent, TextViewEditorActionEvent> {
    override fun apply(t: TextViewEditorActionEvent) = t
}
