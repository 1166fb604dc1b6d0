/*
 * Maps an index to the content type that `$contentType` gives the picture at that position.
 */
package net.evlania.dubaiapp.ui.theme

internal class GalleryContentTypeLambda(
  private val `$contentType`: Function1<GalleryPic, Any?>,
  private val `$items`: List<GalleryPic>,
) : Function1<Int, Any?> {
  override operator fun invoke(i: Int): Any? = `$contentType`.invoke(`$items`.get(i))
}
