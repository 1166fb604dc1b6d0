/*
 * Turns a per-target key function into one that takes a list index.
 */
package net.evlania.dubaiapp

private class ShareTargetKeyAt(
    private val key: (ShareTarget) -> Any,
    private val items: List<ShareTarget>
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
