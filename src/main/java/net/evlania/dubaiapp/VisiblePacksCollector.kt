package net.evlania.dubaiapp

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Collector that removes entries from animatingPacks for packs that are
 * no longer in the visible set.
 */
internal class VisiblePacksCollector<T>(
    private val lastVisible: Ref.ObjectRef<Set<String>>,
    private val animatingPacks: SnapshotStateMap<String, Boolean>,
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        // An equal set is ignored, so repeated emissions do no work.
        if (value == lastVisible.element) return
        lastVisible.element = value
        // Keys are copied first, so removal never changes the map while iterating it.
        animatingPacks.keys.toList().filter { it !in value }
            .forEach { animatingPacks.remove(it) }
    }
}
