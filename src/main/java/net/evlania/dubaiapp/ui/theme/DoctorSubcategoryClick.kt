/*
 * Click handler that reports its key to onSubcategorySelected, then calls onDismiss.
 */
package net.evlania.dubaiapp.ui.theme

class DoctorSubcategoryClick(private val onSubcategorySelected: (String) -> Unit, private val key: String, private val onDismiss: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
