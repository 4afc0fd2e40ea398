/*
 * Produces a channel from channelFlow in scope and re-emits every element into collector,
 * suspending until that channel is exhausted.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow

suspend fun channelFlowEmitAllLambda(
        scope: CoroutineScope,
        collector: FlowCollector<Any?>,
        channelFlow: ChannelFlow<Any?>
) {

    collector.emitAll(channelFlow.produceImpl(scope))

}
