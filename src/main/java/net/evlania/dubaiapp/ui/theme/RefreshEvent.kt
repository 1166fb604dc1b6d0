package net.evlania.dubaiapp.ui.theme

/**
 * A singleton list of callbacks; notifyRefresh calls each listener in subscription order,
 * synchronously.
 */
object RefreshEvent {
    private val listeners = mutableListOf<() -> Unit>()
    
    fun subscribe(listener: () -> Unit) {
        listeners.add(listener)
    }
    
    /**
     * Removal matches by equality, so pass the same lambda instance that was subscribed.
     */
    fun unsubscribe(listener: () -> Unit) {
        listeners.remove(listener)
    }
    
    fun notifyRefresh() {
        listeners.forEach { it() }
    }
}
