/*
 * Holds fixed composable content blocks for a user profile screen. Each is built once with
 * composableLambdaInstance under its own integer key and kept in an internal property, so callers
 * can pass the same instance on every recomposition instead of allocating a new lambda. No block
 * captures outside variables, which is what lets them live in a singleton object.
 * Function2<Composer, Int, Unit> blocks fit plain content slots such as titles and field labels.
 * Function3 blocks take a RowScope receiver and fit row-shaped slots such as button content. All
 * shown text is Persian.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared, capture-free composable lambdas used by the user profile screen.
object `ComposableSingletons$UserProfileActivityKt` {
	/**
	 * The key identifies this block's group to the Compose runtime. tracked is false because the
	 * block reads no captured state that could change.
	 */
	internal val `lambda$_270477683`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = -270477683,
		tracked = false,
		block = @Composable {
			// Back-arrow icon whose Persian content description, meaning back, is what
			// accessibility services announce.
			Icon(Icons.Default.ArrowBack, "برگشت")
		},
	) as Function2<Composer, Int, Unit>

	internal val `lambda$_1298733587`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = -1298733587,
		tracked = false,
		block = @Composable {
			// Title text meaning user profile.
			Text("پروفایل کاربری")
		},
	) as Function2<Composer, Int, Unit>

	/**
	 * Log-out row content: an exit icon, a gap, and a bold label meaning log out of account. The
	 * icon passes null as its description, so accessibility relies on the label beside it.
	 */
	internal val `lambda$_41580124`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = -41580124,
		tracked = false,
		block = @Composable { _: RowScope ->
			Icon(Icons.Default.ExitToApp, null)
			// A fixed 8dp gap keeps the icon and label apart inside the row.
			Spacer(Modifier.width(8.dp))
			Text("خروج از حساب", fontWeight = FontWeight.Bold)
		},
	) as Function3<RowScope, Composer, Int, Unit>

	/**
	 * The yes label takes the theme's error color, marking it as the destructive choice.
	 */
	internal val `lambda$1236981751`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = 1236981751,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("بله", color = MaterialTheme.colorScheme.error)
		},
	) as Function3<RowScope, Composer, Int, Unit>

	/**
	 * Same content as the block above, but under its own key, so it is a separate instance.
	 */
	internal val `lambda$_1230163983`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = -1230163983,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("بله", color = MaterialTheme.colorScheme.error)
		},
	) as Function3<RowScope, Composer, Int, Unit>

	internal val `lambda$_1337975691`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = -1337975691,
		tracked = false,
		block = @Composable {
		},
	) as Function2<Composer, Int, Unit>

	internal val `lambda$_1033016194`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = -1033016194,
		tracked = false,
		block = @Composable {
		},
	) as Function2<Composer, Int, Unit>

	internal val `lambda$1351992888`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = 1351992888,
		tracked = false,
		block = @Composable {
			// Title text meaning confirm exit.
			Text("تایید خروج")
		},
	) as Function2<Composer, Int, Unit>

	/**
	 * The no label keeps the default color, unlike the tinted yes.
	 */
	internal val `lambda$_550888071`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = -550888071,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("خیر")
		},
	) as Function3<RowScope, Composer, Int, Unit>

	internal val `lambda$_562782093`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = -562782093,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("خیر")
		},
	) as Function3<RowScope, Composer, Int, Unit>

	internal val `lambda$579525048`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = 579525048,
		tracked = false,
		block = @Composable {
		},
	) as Function2<Composer, Int, Unit>

	internal val `lambda$1868550637`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = 1868550637,
		tracked = false,
		block = @Composable {
			// Field label meaning name.
			Text("نام")
		},
	) as Function2<Composer, Int, Unit>

	internal val `lambda$_1435950428`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = -1435950428,
		tracked = false,
		block = @Composable {
			// Field label meaning mobile number.
			Text("شماره موبایل")
		},
	) as Function2<Composer, Int, Unit>

	internal val `lambda$_461799815`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = -461799815,
		tracked = false,
		block = @Composable {
			Text("آیا مطمئن هستید که می\u200Cخواهید خارج شوید؟")
		},
	) as Function2<Composer, Int, Unit>

	/**
	 * Button content meaning close.
	 */
	internal val `lambda$_1929715166`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = -1929715166,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("بستن")
		},
	) as Function3<RowScope, Composer, Int, Unit>

	/**
	 * Button content meaning save.
	 */
	internal val `lambda$_830256906`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = -830256906,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("ذخیره")
		},
	) as Function3<RowScope, Composer, Int, Unit>

	/**
	 * Button content meaning edit profile, led by a pencil emoji.
	 */
	internal val `lambda$1005839547`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = 1005839547,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("✏️ ویرایش پروفایل")
		},
	) as Function3<RowScope, Composer, Int, Unit>

	/**
	 * Button content meaning cancel.
	 */
	internal val `lambda$298903052`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = 298903052,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("لغو")
		},
	) as Function3<RowScope, Composer, Int, Unit>

	/**
	 * Button content meaning exit.
	 */
	internal val `lambda$1642218687`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
		key = 1642218687,
		tracked = false,
		block = @Composable { _: RowScope ->
			Text("خروج")
		},
	) as Function3<RowScope, Composer, Int, Unit>

	internal val `lambda$814332543`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = 814332543,
		tracked = false,
		block = @Composable {
			// Same question text as the earlier block, held under a different key.
			Text("آیا مطمئن هستید که می\u200Cخواهید خارج شوید؟")
		},
	) as Function2<Composer, Int, Unit>

	internal val `lambda$1708267454`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = 1708267454,
		tracked = false,
		block = @Composable {
			// Confirm-exit title again, under a different key.
			Text("تایید خروج")
		},
	) as Function2<Composer, Int, Unit>

	internal val `lambda$472220963`: Function2<Composer, Int, Unit> = composableLambdaInstance(
		key = 472220963,
		tracked = false,
		block = @Composable {
		},
	) as Function2<Composer, Int, Unit>
}
