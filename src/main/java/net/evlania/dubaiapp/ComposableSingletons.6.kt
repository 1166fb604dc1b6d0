/*
 * Holds prebuilt composable lambdas for the stories screen and its delete-story confirmation
 * texts, stored as object properties so each is created once and the same instance is reused on
 * every recomposition.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Cached composable instances to prevent lambda recreation on every recomposition
 */
object ComposableSingletons {
    
    // MyStoriesActivity composables
    object MyStoriesActivityKt {
        val storiesScreenLambda: @Composable () -> Unit = {
            MyStoriesScreen()
        }
        
        /**
         * Wraps storiesScreenLambda in MaterialTheme, which depends on that property already being
         * initialized; this holds because it is declared above.
         */
        val themedScreenLambda: @Composable () -> Unit = {
            MaterialTheme(content = storiesScreenLambda)
        }
        
        /**
         * The RowScope receiver matches button content slots, and the Persian label "Delete" is
         * shown in red.
         */
        val deleteButtonTextLambda: @Composable RowScope.() -> Unit = {
            Text(text = "حذف", color = Color.Red)
        }
        
        val cancelButtonTextLambda: @Composable RowScope.() -> Unit = {
            Text(text = "انصراف")
        }
        
        val deleteStoryTitleLambda: @Composable () -> Unit = {
            Text(text = "حذف استوری")
        }
        
        val deleteStoryConfirmLambda: @Composable () -> Unit = {
            Text(text = "آیا مطمئنید این استوری حذف شود؟")
        }
        
        /**
         * ArrowForward serves as the back icon, with the Persian description "Back" for
         * accessibility.
         */
        val backIconLambda: @Composable () -> Unit = {
            Icon(Icons.Default.ArrowForward, contentDescription = "برگشت")
        }
    }
}
