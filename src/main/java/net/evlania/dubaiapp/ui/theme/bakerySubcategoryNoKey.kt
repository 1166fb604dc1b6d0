/*
 * Key lambda that ignores its argument and always yields null.
 */
package net.evlania.dubaiapp.ui.theme

val bakerySubcategoryNoKey: (Any?) -> Any? = { null }
