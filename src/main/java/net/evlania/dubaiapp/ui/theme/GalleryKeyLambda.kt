package net.evlania.dubaiapp.ui.theme

/**
 * Maps an index to the key that `$key` computes for the picture at that index.
 */
internal class GalleryKeyLambda(
  private val `$key`: Function1<GalleryPic, Any>,
  private val `$items`: List<GalleryPic>,
) : Function1<Int, Any> {
  override operator fun invoke(i: Int): Any = `$key`.invoke(`$items`.get(i))
}
