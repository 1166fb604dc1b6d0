/*
 * Keeps the composable content of the user selection screen as values of one object, so every read
 * returns the same lambda instance. lambda_4 through lambda_1 form a chain: lambda_4 fixes the
 * font scale, lambda_3 applies DubaiAppTheme, lambda_2 adds a full-size background Surface and
 * lambda_1 draws UserSelectionScreen. The other values are fixed Persian labels and icon rows for
 * search fields, SMS and share actions, a delete dialog and a new-contact form.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Lambda-memoization class for UserSelectionActivity.
 */
internal object ComposableSingletonsUserSelectionActivity {

	// Start of groups: Normal
	val lambda_1: @Composable () -> Unit = @Composable {
		UserSelectionScreen()
	}

	val lambda_2: @Composable () -> Unit = @Composable {
		Surface(
			modifier = Modifier.fillMaxSize(),
			color = MaterialTheme.colorScheme.background
		) {
			// The Surface fills the whole window with the theme background color, and the screen
			// content draws on top of it.
			lambda_1()
		}
	}

	val lambda_3: @Composable () -> Unit = @Composable {
		DubaiAppTheme {
			// Running lambda_2 inside DubaiAppTheme makes MaterialTheme.colorScheme in lambda_2
			// resolve to that theme's colors.
			lambda_2()
		}
	}

	val lambda_4: @Composable () -> Unit = @Composable {
		// Keeps the device density but forces fontScale to 1, so sp text ignores the system
		// font-size setting. For example, at density 2.75 with a user font scale of 1.3, a 14.sp
		// label renders at 14 × 2.75 = 38.5 px instead of about 50 px.
		CompositionLocalProvider(LocalDensity provides Density(LocalDensity.current.density, fontScale = 1f)) {
			lambda_3()
		}
	}

	val lambda_5: @Composable () -> Unit = @Composable {
		// The label reads "search by name or mobile number", and lambda_6 supplies the matching
		// search icon.
		Text(text = "جستجو بر اساس نام یا شماره موبایل")
	}

	val lambda_6: @Composable () -> Unit = @Composable {
		Icon(Icons.Default.Search, contentDescription = "جستجو")
	}

	/**
	 * The RowScope receiver means this can only run inside a Row scope, where the icon, the 6.dp
	 * gap and the "SMS" label lay out side by side.
	 */
	val lambda_7: @Composable RowScope.() -> Unit = @Composable {
		Icon(Icons.Default.Send, contentDescription = null, modifier = Modifier.size(18.dp))
		Spacer(modifier = Modifier.width(6.dp))
		Text("پیامک", fontSize = 14.sp)
	}

	val lambda_8: @Composable RowScope.() -> Unit = @Composable {
		// Same layout as lambda_7, with the share icon and an "other apps" label. lambda_11 and
		// lambda_12 repeat these two rows unchanged.
		Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(18.dp))
		Spacer(modifier = Modifier.width(6.dp))
		Text("سایر اپ‌ها", fontSize = 14.sp)
	}

	val lambda_9: @Composable () -> Unit = @Composable {
		Text("نام یا شماره موبایل")
	}

	val lambda_10: @Composable () -> Unit = @Composable {
		Icon(Icons.Default.Search, contentDescription = "جستجو")
	}

	val lambda_11: @Composable RowScope.() -> Unit = @Composable {
		Icon(Icons.Default.Send, contentDescription = null, modifier = Modifier.size(18.dp))
		Spacer(modifier = Modifier.width(6.dp))
		Text("پیامک", fontSize = 14.sp)
	}

	val lambda_12: @Composable RowScope.() -> Unit = @Composable {
		Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(18.dp))
		Spacer(modifier = Modifier.width(6.dp))
		Text("سایر اپ‌ها", fontSize = 14.sp)
	}

	val lambda_13: @Composable RowScope.() -> Unit = @Composable {
		// A red "delete" label. lambda_14 holds the "cancel" label and lambda_15 the "delete
		// contact" title.
		Text("حذف", color = Color.Red)
	}

	val lambda_14: @Composable RowScope.() -> Unit = @Composable {
		Text("لغو")
	}

	val lambda_15: @Composable () -> Unit = @Composable {
		Text("حذف مخاطب")
	}

	val lambda_16: @Composable () -> Unit = @Composable {
		// A bold "new contact" heading, followed by field labels for first name, last name and
		// mobile number.
		Text("مخاطب جدید", fontSize = 18.sp, fontWeight = FontWeight.Bold)
	}

	val lambda_17: @Composable () -> Unit = @Composable {
		Text("نام")
	}

	val lambda_18: @Composable () -> Unit = @Composable {
		Text("نام خانوادگی")
	}

	val lambda_19: @Composable () -> Unit = @Composable {
		Text("شماره موبایل")
	}

	val lambda_20: @Composable RowScope.() -> Unit = @Composable {
		// A bold "save" label in a fixed blue, paired with the "cancel" label of lambda_21.
		Text("ذخیره", color = Color(0xFF2196F3), fontWeight = FontWeight.Bold)
	}

	val lambda_21: @Composable RowScope.() -> Unit = @Composable {
		Text("انصراف")
	}

	/**
	 * The body is empty, so invoking it emits no UI.
	 */
	val lambda_22: @Composable () -> Unit = @Composable {
	}
	// End of groups: Normal
}
