/*
 * Sequence builder step that yields the stack frames reached from frame's caller through info's
 * yieldFrames; the suppressions let it call coroutine-debug internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.sequences.SequenceScope
import kotlinx.coroutines.debug.internal.DebugCoroutineInfoImpl
import kotlinx.coroutines.debug.internal.StackTraceFrame

suspend fun SequenceScope<StackTraceElement>.debugFrameSequenceLambda(info: DebugCoroutineInfoImpl, frame: StackTraceFrame) {

    val callerFrame = frame.callerFrame
    info.run {
        yieldFrames(callerFrame)
    }

}
