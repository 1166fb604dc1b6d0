/*
 * Content-type function that returns null for every item it gets.
 */
package net.evlania.dubaiapp.ui.theme

object TrainingCenterDefaultContentType : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
