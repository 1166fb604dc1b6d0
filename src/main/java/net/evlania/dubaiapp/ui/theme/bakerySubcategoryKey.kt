/*
 * Turns a per-item key function into a per-index one for grid items.
 */
package net.evlania.dubaiapp.ui.theme

fun <T> bakerySubcategoryKey(key: (T) -> Any, items: List<T>): (Int) -> Any ={ idx -> key(items[idx]) }
