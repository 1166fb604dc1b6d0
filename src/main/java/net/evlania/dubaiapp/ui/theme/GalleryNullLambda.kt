/*
 * A per-picture function that ignores its argument and always returns null.
 */
package net.evlania.dubaiapp.ui.theme

internal object GalleryNullLambda : Function1<GalleryPic, Void?> {
  override operator fun invoke(index: GalleryPic): Void? = null
}
