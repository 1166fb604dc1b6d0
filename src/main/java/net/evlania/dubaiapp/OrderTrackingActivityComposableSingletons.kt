/*
 * Holds fixed Persian labels and icons for an order-tracking screen, such as order confirm and
 * reject prompts, search by invoice number, and back, clear, refresh and search icons. Each one is
 * a composable lambda stored once in an object, so callers can pass the same instance on every
 * recomposition instead of building a new lambda. Lambdas with a RowScope receiver can only be
 * invoked where a RowScope exists, such as a Material 3 Button's content slot. None of them reads
 * state, so each always draws the same content.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object OrderTrackingActivityComposableSingletons {
  internal val lambda1137368238: @Composable () -> Unit =     @Composable {
      Text("تایید سفارش")
    }

  internal val lambda1098536124: @Composable () -> Unit =     @Composable {
      Text("دلیل رد کردن سفارش را بنویسید")
    }

  /**
   * The RowScope receiver limits this "No" label to row-based slots such as button content.
   */
  internal val lambda1167890291: @Composable RowScope.() -> Unit =     @Composable {
      Text("خیر")
    }

  internal val lambda1532110205: @Composable RowScope.() -> Unit =     @Composable {
      Text("تحویل پیک")
    }

  internal val lambda414077805: @Composable () -> Unit =     @Composable {
      Text("آیا از تایید این سفارش اطمینان دارید؟")
    }

  /**
   * Shows the same "Confirm" text as the next value, but the two are separate values, so changing
   * one leaves the other unchanged.
   */
  internal val lambda472893691: @Composable RowScope.() -> Unit =     @Composable {
      Text("تایید")
    }

  internal val lambda505468651: @Composable RowScope.() -> Unit =     @Composable {
      Text("تایید")
    }

  internal val lambda758855230: @Composable RowScope.() -> Unit =     @Composable {
      Text("بله")
    }

  internal val lambda958837975: @Composable () -> Unit =     @Composable {
      Text("علت رد سفارش")
    }

  internal val lambda1396858076: @Composable RowScope.() -> Unit =     @Composable {
      Text("انصراف")
    }

  internal val lambda1529417638: @Composable RowScope.() -> Unit =     @Composable {
      Text("رد")
    }

  internal val lambda1772548440: @Composable RowScope.() -> Unit =     @Composable {
      Text("جستجو")
    }

  internal val lambda1779931201: @Composable () -> Unit =     @Composable {
      Text("جستجو با شماره فاکتور")
    }

  /**
   * The contentDescription is the Persian word for "Back", which screen readers announce for the
   * arrow icon.
   */
  internal val lambda1807008508: @Composable () -> Unit =     @Composable {
      Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = "برگشت"
      )
    }

  internal val lambda1832587366: @Composable RowScope.() -> Unit =     @Composable {
      Text("انصراف")
    }

  /**
   * The Persian description reads "clear statuses", naming what this Clear icon stands for.
   */
  internal val lambda479496503: @Composable () -> Unit =     @Composable {
      Icon(
        imageVector = Icons.Filled.Clear,
        contentDescription = "پاک کردن وضعیت‌ها"
      )
    }

  internal val lambda962647110: @Composable () -> Unit =     @Composable {
      Text("شماره فاکتور")
    }

  internal val lambda1026335140: @Composable () -> Unit =     @Composable {
      Text("پیگیری سفارشات")
    }

  internal val lambda1608486191: @Composable () -> Unit =     @Composable {
      Icon(
        imageVector = Icons.Filled.Refresh,
        contentDescription = "بروزرسانی"
      )
    }

  /**
   * Reuses the Persian prompt from the search text above as this Search icon's accessibility
   * description.
   */
  internal val lambda1685425234: @Composable () -> Unit =     @Composable {
      Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = "جستجو با شماره فاکتور"
      )
    }
}
