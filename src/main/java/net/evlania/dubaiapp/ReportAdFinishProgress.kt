/*
 * Reports progress after an ad finishes as completed over total, e.g. 3 of 4 gives 0.75.
 */
package net.evlania.dubaiapp

import kotlin.jvm.internal.Ref

fun ReportAdFinishProgress(onProgress: (Float, String) -> Unit, completedAds: Ref.IntRef, totalAds: Ref.IntRef) { 
    onProgress(completedAds.element.toFloat() / totalAds.element, "دانلود تبلیغ ${completedAds.element} از ${totalAds.element}") 
}
