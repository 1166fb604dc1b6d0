/*
 * Turns a per-target content-type function into one that takes a list index.
 */
package net.evlania.dubaiapp

private class ShareTargetContentTypeAt(
    private val contentType: (ShareTarget) -> Any?,
    private val items: List<ShareTarget>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
