/*
 * Content-type function that gives null for every share target.
 */
package net.evlania.dubaiapp

private object ShareTargetDefaultContentType : (ShareTarget) -> Nothing? {
  override fun invoke(item: ShareTarget): Nothing? = null
}
