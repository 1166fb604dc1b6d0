/*
 * Click handler that reports the key to onSubcategorySelected first, then calls onDismiss.
 */
package net.evlania.dubaiapp.ui.theme

class HospitalSubcategoryClick(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
