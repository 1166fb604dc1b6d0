package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ChannelTabKt` {
  internal val `lambda$_1879382015`: @Composable RowScope.() -> Unit =
      {
        Text(text = "جستجوی بیشتر کانال\u200cها")
      }
}
