/*
 * A single process-wide slot for the code callback; assigning it replaces any earlier one.
 */
package net.evlania.dubaiapp

object SmsCodeHolder {
    var onCodeReceived: ((String) -> Unit)? = null
}
