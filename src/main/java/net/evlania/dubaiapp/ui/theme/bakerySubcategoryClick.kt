/*
 * Builds a click handler that reports the key first, then calls onDismiss.
 */
package net.evlania.dubaiapp.ui.theme

internal fun bakerySubcategoryClick(
    onSubcategorySelected: (String) -> Unit,
    key: String,
    onDismiss: () -> Unit
): () -> Unit ={ onSubcategorySelected(key); onDismiss() }
