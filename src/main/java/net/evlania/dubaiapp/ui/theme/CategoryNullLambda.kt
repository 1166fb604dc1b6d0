/*
 * A per-category function that ignores its argument and always returns null.
 */
package net.evlania.dubaiapp.ui.theme

internal object CategoryNullLambda : Function1<SimpleCategory, Void?> {
  override operator fun invoke(index: SimpleCategory): Void? = null
}
