package net.evlania.dubaiapp.ui.theme

class SchoolSubcategoryClick(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit
) : () -> Unit {
    /**
     * Selection is always reported before onDismiss runs.
     */
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
