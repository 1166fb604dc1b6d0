/*
 * Holds ready-made composable pieces for the currency exchange screen: a Persian title, a back
 * icon, a tutorial action, header rows for two price tables, spacer items, and labels for a
 * price-calculation control. Each piece is a val created once with the object, so every caller
 * gets the same lambda instance. The receiver type sets where a piece fits: RowScope pieces go
 * inside a Row, such as button content, and LazyItemScope pieces are lazy list items. Nothing here
 * keeps state, so the pieces can be used in any order.
 */
@file:Suppress("unused")

package net.evlania.dubaiapp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the exchange screen.
internal object ComposableSingletons_ExchangeActivityKt {
  internal val `lambda$-1442307947`: @Composable () -> Unit = {
    Text(text = "صرافی", style = MaterialTheme.typography.headlineMedium)
  }

  internal val `lambda$-1366064843`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back")
  }

  /**
   * The inner Row puts the icon and the word for tutorial 4dp apart and centers them vertically.
   * Both use onSurface, and the content description repeats the visible label.
   */
  internal val `lambda$-737170333`: @Composable RowScope.() -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment =
        Alignment.CenterVertically) {
      Icon(imageVector = Icons.Default.School, contentDescription = "آموزش", tint =
          MaterialTheme.colorScheme.onSurface)
      Text(text = "آموزش", color = MaterialTheme.colorScheme.onSurface)
    }
  }

  /**
   * Header row for the buy and sell price table. The weights 1.4, 1 and 1 add up to 3.4, so the
   * name column gets about 41% of the width and each price column about 29%. The price headers are
   * end-aligned.
   */
  internal val `lambda$-1143945916`: @Composable LazyItemScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().background(color =
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)).padding(horizontal =
        8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
      Text(text = "نام ارز", modifier = Modifier.weight(1.4f), fontWeight = FontWeight.Bold,
          fontSize = 13.sp)
      Text(text = "قیمت خرید", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold,
          fontSize = 13.sp, textAlign = TextAlign.End)
      Text(text = "قیمت فروش", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold,
          fontSize = 13.sp, textAlign = TextAlign.End)
    }
  }

  /**
   * Adds a 12dp vertical gap as a lazy list item. The next val draws the same gap.
   */
  internal val `lambda$-2027776188`: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(12.dp))
  }

  internal val `lambda$-350752861`: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(12.dp))
  }

  /**
   * Header row for the second table, showing name, toman price and dollar price. The weights 1.2,
   * 1 and 0.8 add up to 3.0, which gives columns of 40%, about 33% and about 27%.
   */
  internal val `lambda$1233411435`: @Composable LazyItemScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().background(color =
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)).padding(horizontal =
        8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
      Text(text = "نام", modifier = Modifier.weight(1.2f), fontWeight = FontWeight.Bold,
          fontSize = 13.sp)
      Text(text = "قیمت تومان", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold,
          fontSize = 13.sp, textAlign = TextAlign.End)
      Text(text = "قیمت دلار", modifier = Modifier.weight(0.8f), fontWeight = FontWeight.Bold,
          fontSize = 13.sp, textAlign = TextAlign.End)
    }
  }

  /**
   * Adds a taller 80dp gap as a list item.
   */
  internal val `lambda$-101568577`: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(80.dp))
  }

  /**
   * Label for the price-calculation action. It is drawn in white and takes a RowScope receiver, so
   * it fits button content.
   */
  internal val `lambda$1450692769`: @Composable RowScope.() -> Unit = {
    Text(text = "محاسبه قیمت", color = Color.White)
  }

  internal val `lambda$668862964`: @Composable RowScope.() -> Unit = {
    Text(text = "تأیید")
  }

  /**
   * Title text: calculate a currency's price in toman.
   */
  internal val `lambda$1492745467`: @Composable () -> Unit = {
    Text(text = "محاسبه قیمت ارز به تومان")
  }

  internal val `lambda$1493290914`: @Composable () -> Unit = {
    Text(text = "انتخاب ارز")
  }

  /**
   * Label for the amount field, in the smaller bodySmall style.
   */
  internal val `lambda$-1170841332`: @Composable () -> Unit = {
    Text(text = "مقدار", style = MaterialTheme.typography.bodySmall)
  }
}
