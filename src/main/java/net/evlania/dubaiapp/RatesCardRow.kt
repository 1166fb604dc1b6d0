/*
 * One rates-card line: a name, its value and a dir string.
 */
package net.evlania.dubaiapp

data class RatesCardRow(
    val name: String,
    val value: String,
    val dir: String
)
