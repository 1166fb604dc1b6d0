/*
 * Empties the shared selection list so that no keys stay selected.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.snapshots.SnapshotStateList

fun clearSelection(selectedKeys: SnapshotStateList<String>) = selectedKeys.clear()
