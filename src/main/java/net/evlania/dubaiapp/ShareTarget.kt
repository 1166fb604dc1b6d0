package net.evlania.dubaiapp

/** Target that shared content can be sent to. */
data class ShareTarget(
  val kind: String,
  val key: String,
  val name: String,
  val groupId: String,
  val memberCount: Int = 0,
  val isAdmin: Boolean = false
)
