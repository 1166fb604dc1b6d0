/*
 * Holds three fixed composable lambdas, each showing one constant text label; two take a RowScope
 * receiver so they can fill row-scoped slots such as button content, and one takes none.
 */
package net.evlania.dubaiapp.whiteboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$WhiteboardRequestActivityKt` {
    internal val `lambda$-1380112017`: @Composable RowScope.() -> Unit = {
        Text("بله")
    }

    internal val `lambda$-696151311`: @Composable RowScope.() -> Unit = {
        Text("خیر")
    }

    internal val `lambda$-1235261642`: @Composable () -> Unit = {
        Text("درخواست تخته مشترک")
    }
}
