/*
 * Renders one row of a lazy channel list. It takes the entry at the given index as a ChannelInfo,
 * builds a click handler (OpenGroupChat) and a delete handler (DeleteChannelRequest), then draws
 * ChannelItem followed by a faint inset divider. Both handlers are cached in the composer's
 * remembered slots and reused until the values they capture change. The shared showDeleteDialog
 * state is only passed on to the delete handler, which sets it.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * items() content lambda: draws the ChannelItem row followed by a divider.
 */
class ChannelItemContent(
    private val items: List<Any?>,
    private val myMobile: String,
    private val context: Context,
    private val showDeleteDialog: MutableState<ChannelInfo?>
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed = changed
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // When the caller left the scope bits (0x6) at zero, the composer is asked: 4 marks scope
        // changed and 2 marks it unchanged. Index gets the same treatment with 0x20 and 0x10.
        if (changed and 0x6 == 0) {
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (changed and 0x30 == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        // The body is skipped only when the masked bits equal exactly 0x92, meaning scope
        // unchanged (2), index unchanged (0x10) and bit 0x80 set. In that case the previous output
        // is kept.
        if (composer.shouldExecute(changed and 0x93 != 0x92, changed and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, changed, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }

            // Every element must be a ChannelInfo and the index must be in bounds, or the lookup
            // or cast throws.
            val channel = items[index] as ChannelInfo

            composer.startReplaceGroup(378983060)
            sourceInformation(composer, "CN(channel)*443@20157L781,456@20978L432,440@20024L1408,465@21508L11,464@21453L194:GroupTab.kt#fj9tdu")

            // Click handlers are remembered and only rebuilt when their inputs change
            sourceInformationMarkerStart(composer, -957602651, "CC(remember):GroupTab.kt#9igjgp")
            // `or` does not short-circuit, so both change checks run on every pass. The handler is
            // rebuilt when context or channel differs, or on first composition when the slot holds
            // Composer.Empty.
            val openInvalid = composer.changedInstance(context) or composer.changed(channel)
            var openValue = composer.rememberedValue()
            if (openInvalid || openValue === Composer.Empty) {
                openValue = OpenGroupChat(context, channel)
                composer.updateRememberedValue(openValue)
            }
            val onClick = openValue as () -> Unit
            sourceInformationMarkerEnd(composer)

            sourceInformationMarkerStart(composer, -957576728, "CC(remember):GroupTab.kt#9igjgp")
            // Same pattern, keyed on channel, context and myMobile. showDeleteDialog is not
            // checked, so the cached handler keeps the state object it was built with.
            val deleteInvalid = composer.changed(channel) or composer.changedInstance(context) or
                composer.changed(myMobile)
            var deleteValue = composer.rememberedValue()
            if (deleteInvalid || deleteValue === Composer.Empty) {
                deleteValue = DeleteChannelRequest(channel, context, myMobile, showDeleteDialog)
                composer.updateRememberedValue(deleteValue)
            }
            val onDeleteRequest = deleteValue as () -> Unit
            sourceInformationMarkerEnd(composer)

            ChannelItem(
                channel = channel,
                myMobile = myMobile,
                onClick = onClick,
                onDeleteRequest = onDeleteRequest
            )

            Divider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f)
            )

            composer.endReplaceGroup()

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
