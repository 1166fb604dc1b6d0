/*
 * Names the three tabs a chat picker can switch between.
 */
package net.evlania.dubaiapp

enum class ChatPickerTab { STICKER, GIF, FAVORITES }
