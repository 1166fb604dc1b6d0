/*
 * Lists the three layouts that a view can be shown in.
 */
package net.evlania.dubaiapp

enum class ViewMode {
    LIST, GRID, COMPACT
}
