/*
 * Key or content-type function that returns null for every class.
 */
package net.evlania.dubaiapp

object ClassesContentNoKey : Function1<ClassInfo, Nothing?> {
    override operator fun invoke(it: ClassInfo): Nothing? = null
}
