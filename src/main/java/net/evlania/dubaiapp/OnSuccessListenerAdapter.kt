/*
 * Adapts a Kotlin function into a Play Services success listener, passing each result through.
 */
package net.evlania.dubaiapp

import com.google.android.gms.tasks.OnSuccessListener

internal class OnSuccessListenerAdapter(private val function: (Any?) -> Unit) : OnSuccessListener<Any?> {
        override fun onSuccess(result: Any?) = function(result)
    }
