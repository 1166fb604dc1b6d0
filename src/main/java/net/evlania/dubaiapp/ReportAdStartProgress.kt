/*
 * Reports progress before an ad starts: with 2 of 5 completed, the fraction is 0.4 and the label
 * shows ad 3.
 */
package net.evlania.dubaiapp

import kotlin.jvm.internal.Ref

fun ReportAdStartProgress(onProgress: (Float, String) -> Unit, completedAds: Ref.IntRef, totalAds: Ref.IntRef) { 
    onProgress(completedAds.element.toFloat() / totalAds.element, "در حال دانلود تبلیغ ${completedAds.element + 1} از ${totalAds.element}") 
}
