/*
 * Replaces the activity's contact list with one Contact per map entry, sorted by name.
 */
package net.evlania.dubaiapp

internal class LoadContactsTask(
    private val activity: ContactsActivity,
    private val contactsMap: Map<String, List<String>>,
    private val photoMap: Map<String, String>
) {
    fun run() {
        activity.contacts.clear()
        activity.contacts.addAll(
            contactsMap.map { (name, numbers) ->
                val photoUri = photoMap[name]?.takeIf { it.isNotEmpty() }
                Contact(name, name, numbers.distinct(), photoUri)
            }.sortedBy { it.name }
        )
    }
}
