/*
 * Maps a list index to the key that `$key` computes for the category at that index.
 */
package net.evlania.dubaiapp.ui.theme

internal class CategoryKeyLambda(
  private val `$key`: Function1<SimpleCategory, Any>,
  private val `$items`: List<SimpleCategory>,
) : Function1<Int, Any> {
  override operator fun invoke(i: Int): Any = `$key`.invoke(`$items`.get(i))
}
