/*
 * Turns a per-category content-type function into an index-based one by looking up the category at
 * that position.
 */
package net.evlania.dubaiapp.ui.theme

internal class CategoryContentTypeLambda(
  private val `$contentType`: Function1<SimpleCategory, Any?>,
  private val `$items`: List<SimpleCategory>,
) : Function1<Int, Any?> {
  override operator fun invoke(i: Int): Any? = `$contentType`.invoke(`$items`.get(i))
}
