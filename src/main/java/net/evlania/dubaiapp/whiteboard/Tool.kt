/*
 * Lists the two whiteboard tools, pen and eraser, held as the active-tool state.
 */
package net.evlania.dubaiapp.whiteboard

internal enum class Tool { PEN, ERASER }
