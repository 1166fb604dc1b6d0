/*
 * Holds fixed composable lambdas for the backup and restore screen as vals of a single object, so
 * each lambda is created once and reused on every composition. Three of them nest to form the
 * entry point: `lambda$_1876352022` applies DubaiAppTheme, its content is a full-size Surface on
 * the theme background, and that Surface's content calls BackupRestoreScreen. The rest are
 * stateless slot contents, either plain text slots, ColumnScope blocks or RowScope icon-and-label
 * rows. Their MaterialTheme reads resolve when they compose, so they take DubaiAppTheme's colors
 * and typography only when composed under it.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/** Shared composable lambdas used by the backup and restore screen. */
internal object `ComposableSingletons$BackupRestoreActivityKt` {
	/**
	 * Innermost step of the entry chain. In this file it is reached only through the Surface in
	 * `lambda$1736512694`.
	 */
	internal val `lambda$948988177`: @Composable () -> Unit = {
		BackupRestoreScreen()
	}

	/**
	 * The reference to `lambda$948988177` is read when this lambda runs, not when the object is
	 * initialized, so the declaration order of these vals does not matter. fillMaxSize lets the
	 * background color cover all the space the parent gives.
	 */
	internal val `lambda$1736512694`: @Composable () -> Unit = {
		Surface(
			modifier = Modifier.fillMaxSize(),
			color = MaterialTheme.colorScheme.background,
			content = `lambda$948988177`
		)
	}

	/**
	 * Outermost lambda of the chain. Invoking it draws BackupRestoreScreen with the theme applied.
	 */
	internal val `lambda$_1876352022`: @Composable () -> Unit = {
		DubaiAppTheme(content = `lambda$1736512694`)
	}

	internal val `lambda$1251680237`: @Composable () -> Unit = {
		Text(text = "\u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u200c\u06af\u06cc\u0631\u06cc \u0648 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc")
	}

	/**
	 * This is the only icon here given a content description, so accessibility services announce
	 * it. The other icons pass null and are skipped as decorative next to their text.
	 */
	internal val `lambda$1143034701`: @Composable () -> Unit = {
		Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "\u0628\u0627\u0632\u06af\u0634\u062a")
	}

	/**
	 * The ColumnScope receiver is unused. The inner Column adds 16.dp padding on every side and
	 * stacks a bold titleMedium heading, an 8.dp gap and a body paragraph.
	 */
	internal val `lambda$241485081`: @Composable ColumnScope.() -> Unit = {
		Column(modifier = Modifier.padding(16.dp)) {
			Text(
				text = "\u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u200c\u06af\u06cc\u0631\u06cc \u0631\u0648\u06cc \u0633\u0631\u0648\u0631",
				fontWeight = FontWeight.Bold,
				style = MaterialTheme.typography.titleMedium
			)
			Spacer(modifier = Modifier.height(8.dp))
			// The explicit 22.sp lineHeight overrides the line height from bodyMedium, which
			// spaces out the lines of this long wrapping paragraph.
			Text(
				text = "\u0627\u0632 \u0627\u06cc\u0646 \u0635\u0641\u062d\u0647 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u0686\u062a\u200c\u0647\u0627\u060c \u0639\u0644\u0627\u0642\u0647\u200c\u0645\u0646\u062f\u06cc\u200c\u0647\u0627\u060c \u0645\u062e\u0627\u0637\u0628\u06cc\u0646 \u0648 \u062a\u0627\u0631\u06cc\u062e\u0686\u0647\u200c\u06cc \u062a\u0645\u0627\u0633\u200c\u0647\u0627\u06cc \u062e\u0648\u062f \u06cc\u06a9 \u0646\u0633\u062e\u0647\u200c\u06cc \u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u0631\u0648\u06cc \u0633\u0631\u0648\u0631 \u0628\u0633\u0627\u0632\u06cc\u062f \u0648 \u0647\u0631 \u0632\u0645\u0627\u0646 \u06a9\u0647 \u062e\u0648\u0627\u0633\u062a\u06cc\u062f \u062f\u0648\u0628\u0627\u0631\u0647 \u0622\u0646\u200c\u0647\u0627 \u0631\u0627 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u06a9\u0646\u06cc\u062f. \u0627\u06cc\u0646\u200c\u0637\u0648\u0631\u06cc \u0627\u06af\u0631 \u06af\u0648\u0634\u06cc\u200c\u062a\u0627\u0646 \u0631\u0627 \u0639\u0648\u0636 \u06a9\u0646\u06cc\u062f \u06cc\u0627 \u0627\u067e \u0631\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f\u060c \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u062a\u0627\u0646 \u0627\u0632 \u0628\u06cc\u0646 \u0646\u0645\u06cc\u200c\u0631\u0648\u062f.",
				lineHeight = 22.sp,
				style = MaterialTheme.typography.bodyMedium
			)
		}
	}

	/**
	 * Centering vertically keeps the 20.dp spinner level with the middle of the text line. The gap
	 * here is 12.dp, while the similar rows use 8.dp.
	 */
	internal val `lambda$1486927476`: @Composable ColumnScope.() -> Unit = {
		Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
			CircularProgressIndicator(modifier = Modifier.size(20.dp))
			Spacer(modifier = Modifier.width(12.dp))
			Text(text = "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc \u0628\u06a9\u200c\u0622\u067e \u0631\u0648\u06cc \u0633\u0631\u0648\u0631...")
		}
	}

	/**
	 * Same padded, centered row layout as the progress row, with a static CloudOff icon and an
	 * 8.dp gap.
	 */
	internal val `lambda$176115260`: @Composable ColumnScope.() -> Unit = {
		Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
			Icon(imageVector = Icons.Default.CloudOff, contentDescription = null)
			Spacer(modifier = Modifier.width(8.dp))
			Text(text = "\u0628\u06a9\u200c\u0622\u067e\u06cc \u0631\u0648\u06cc \u0633\u0631\u0648\u0631 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f")
		}
	}

	/**
	 * A RowScope body with no Row of its own. The icon, 8.dp spacer and label are laid out
	 * horizontally by whatever row-scoped slot invokes it.
	 */
	internal val `lambda$77280151`: @Composable RowScope.() -> Unit = {
		Icon(imageVector = Icons.Default.CloudUpload, contentDescription = null)
		Spacer(modifier = Modifier.width(8.dp))
		Text(text = "\u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u200c\u06af\u06cc\u0631\u06cc")
	}

	/**
	 * Same icon, spacer and label pattern as `lambda$77280151`, using CloudDownload.
	 */
	internal val `lambda$1527713102`: @Composable RowScope.() -> Unit = {
		Icon(imageVector = Icons.Default.CloudDownload, contentDescription = null)
		Spacer(modifier = Modifier.width(8.dp))
		Text(text = "\u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0627\u0632 \u0633\u0631\u0648\u0631")
	}

	internal val `lambda$1243911665`: @Composable RowScope.() -> Unit = {
		Text(text = "\u0641\u0639\u0627\u0644 \u06a9\u0646")
	}

	/**
	 * Its escaped text is identical to `lambda$_2063980826`, `lambda$1260695463` and
	 * `lambda$290404456`. Each is a separate val, so a change to one label does not affect the
	 * others.
	 */
	internal val `lambda$_598564049`: @Composable RowScope.() -> Unit = {
		Text(text = "\u0644\u063a\u0648")
	}

	internal val `lambda$1058875338`: @Composable () -> Unit = {
		Text(text = "\u0641\u0639\u0627\u0644 \u06a9\u0631\u062f\u0646 \u0631\u0645\u0632\u06af\u0630\u0627\u0631\u06cc")
	}

	/**
	 * Uses 12.dp padding instead of the 16.dp used elsewhere. The Row keeps its default top
	 * alignment, so the icon sits at the first line of the multi-line text rather than its middle.
	 */
	internal val `lambda$1442177`: @Composable ColumnScope.() -> Unit = {
		Row(modifier = Modifier.padding(12.dp)) {
			// The icon tint and the text color below use the same Color literal, so the two must
			// be changed together to keep them matching.
			Icon(imageVector = Icons.Default.Warning, contentDescription = null, tint = Color(0xFFC62828))
			Spacer(modifier = Modifier.width(8.dp))
			Text(
				text = "\u26a0\ufe0f \u067e\u0633 \u0627\u0632 \u0641\u0639\u0627\u0644 \u06a9\u0631\u062f\u0646\u060c \u0647\u0631 \u0628\u0627\u0631 \u0622\u067e\u0644\u0648\u062f \u06cc\u0627 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0628\u06a9\u200c\u0622\u067e\u060c \u0631\u0645\u0632 \u0627\u0632 \u0634\u0645\u0627 \u067e\u0631\u0633\u06cc\u062f\u0647 \u0645\u06cc\u200c\u0634\u0647. \u0631\u0645\u0632 \u0647\u06cc\u0686\u200c\u062c\u0627\u06cc \u06af\u0648\u0634\u06cc \u0630\u062e\u06cc\u0631\u0647 \u0646\u0645\u06cc\u200c\u0634\u0647. \u0627\u06af\u0631 \u0631\u0645\u0632 \u0631\u0627 \u0641\u0631\u0627\u0645\u0648\u0634 \u06a9\u0646\u06cc\u062f\u060c \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0628\u06a9\u200c\u0622\u067e \u063a\u06cc\u0631\u0645\u0645\u06a9\u0646 \u0627\u0633\u062a.",
				color = Color(0xFFC62828),
				style = MaterialTheme.typography.bodySmall
			)
		}
	}

	/**
	 * Paired with `lambda$_2063980826` as two RowScope labels.
	 */
	internal val `lambda$_971345624`: @Composable RowScope.() -> Unit = {
		Text(text = "\u0622\u067e\u0644\u0648\u062f")
	}

	internal val `lambda$_2063980826`: @Composable RowScope.() -> Unit = {
		Text(text = "\u0644\u063a\u0648")
	}

	internal val `lambda$1597370561`: @Composable () -> Unit = {
		Text(text = "\u0631\u0645\u0632 \u0631\u0645\u0632\u06af\u0630\u0627\u0631\u06cc")
	}

	/**
	 * Same escaped text as `lambda$_1232745519`, but kept as a separate instance.
	 */
	internal val `lambda$_262454512`: @Composable () -> Unit = {
		Text(text = "\u0631\u0645\u0632")
	}

	/**
	 * Paired with `lambda$1260695463` as two RowScope labels.
	 */
	internal val `lambda$_1941636631`: @Composable RowScope.() -> Unit = {
		Text(text = "\u0628\u0627\u0632\u06cc\u0627\u0628\u06cc")
	}

	internal val `lambda$1260695463`: @Composable RowScope.() -> Unit = {
		Text(text = "\u0644\u063a\u0648")
	}

	internal val `lambda$627079554`: @Composable () -> Unit = {
		Text(text = "\u0631\u0645\u0632 \u0628\u06a9\u200c\u0622\u067e")
	}

	internal val `lambda$_1232745519`: @Composable () -> Unit = {
		Text(text = "\u0631\u0645\u0632")
	}

	// Empty slot content
	internal val `lambda$1842058951`: @Composable () -> Unit = {}

	/**
	 * The fourth RowScope label with this same escaped text.
	 */
	internal val `lambda$290404456`: @Composable RowScope.() -> Unit = {
		Text(text = "\u0644\u063a\u0648")
	}

	/**
	 * A plain text slot with no styling, so it takes its style from the slot that composes it.
	 */
	internal val `lambda$_343211453`: @Composable () -> Unit = {
		Text(text = "\u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u200c\u06af\u06cc\u0631\u06cc\u200c\u0647\u0627\u06cc \u062e\u0648\u062f\u06a9\u0627\u0631")
	}

	// Empty slot content
	internal val `lambda$275775339`: @Composable () -> Unit = {}
}
