/*
 * Holds stateless composable content as top-level values, so each lambda exists once and callers
 * can pass the same instance into other composables on every recomposition instead of building a
 * new one.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by MenuExplore.
internal val lambda_149123194: @Composable () -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(28.dp))
}

/**
 * Gray 14sp message text; the lambdas at 23 and 27 repeat this styling, so a change of look must
 * be made in all three.
 */
internal val lambda_77971850: @Composable () -> Unit = {
    Text("\u0631\u0633\u062A\u0648\u0631\u0627\u0646\u06CC \u0628\u0627 \u0627\u06CC\u0646 \u0646\u0627\u0645 \u067E\u06CC\u062F\u0627 \u0646\u0634\u062F", fontSize = 14.sp, color = Color.Gray)
}

internal val lambda_1377758414: @Composable () -> Unit = {
    Text("\u0628\u0631\u0627\u06CC \u062C\u0633\u062A\u062C\u0648 \u062D\u062F\u0627\u0642\u0644 \u06F3 \u062D\u0631\u0641 \u0628\u0646\u0648\u06CC\u0633\u06CC\u062F", fontSize = 14.sp, color = Color.Gray)
}

internal val lambda_1363508269: @Composable () -> Unit = {
    Text("\u0647\u0646\u0648\u0632 \u0631\u0633\u062A\u0648\u0631\u0627\u0646\u06CC \u0628\u0627 \u0645\u0646\u0648 \u062B\u0628\u062A \u0646\u0634\u062F\u0647", fontSize = 14.sp, color = Color.Gray)
}

/**
 * The RowScope receiver lets this fill Row-scoped content slots such as a Material3 Button's
 * content; it uses white 12sp text, unlike the gray messages above.
 */
internal val lambda_805885026: @Composable RowScope.() -> Unit = {
    Text("\u0645\u0634\u0627\u0647\u062F\u0647 \u0645\u0646\u0648", color = Color.White, fontSize = 12.sp)
}
