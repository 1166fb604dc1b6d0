/*
 * Holds the fixed pieces of UI content (a back icon, titles, a search hint, party-code field
 * labels, a share icon and play, stop and next button contents) as composable lambdas that the
 * party screen passes into slots. Each field is created once inside a singleton object, so every
 * recomposition reuses the same lambda instance rather than building a new one. Every lambda
 * follows the same order: record source information, ask the composer whether it may skip, start a
 * trace section if tracing is on, emit its icon or text, then close the trace section.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Static composable lambdas used by the party screen in PartyActivity.kt.
internal object `ComposableSingletons$PartyActivityKt` {
  /**
   * Back-arrow icon in white with the accessibility label "Back"; the integer passed first is the
   * key also reported to the tracer, and false means the lambda is built without tracking captured
   * values.
   */
  internal val `lambda$_1472278228`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
    -1472278228,
    false,
    @Composable { composer: Composer, changed: Int ->
      sourceInformation(composer, "C468@20299L57:PartyActivity.kt#fj9tdu")
      // The low two bits of changed carry the parameter state; when they equal 2 the call may
      // skip. For example, changed = 2 gives 2 and 3 = 2, so false is passed and the composer can
      // skip to the group end, while changed = 0 gives true and the body runs.
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      // Start and end are both guarded by the same flag, and the early return above happens before
      // any start, so a skipped call never emits an unmatched trace end.
      if (isTraceInProgress()) {
        traceEventStart(
            -1472278228,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}-1472278228.<anonymous> (PartyActivity.kt:468)",
        )
      }
      Icon(
          imageVector = Icons.Default.ArrowBack,
          contentDescription = "Back",
          tint = Color.White,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function2<Composer, Int, Unit>

  /**
   * Title text, Persian for broadcast to everyone, drawn in white to match the back icon above.
   */
  internal val `lambda$1320588748`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
    1320588748,
    false,
    @Composable { composer: Composer, changed: Int ->
      sourceInformation(composer, "C471@20436L39:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            1320588748,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}1320588748.<anonymous> (PartyActivity.kt:471)",
        )
      }
      Text(
          text = "پخش همگانی",
          color = Color.White,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function2<Composer, Int, Unit>

  /**
   * Row-scoped content, for slots such as a button body, that shows the Persian label for select
   * all in a fixed custom color.
   */
  internal val `lambda$171118354`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    171118354,
    false,
    @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C525@23425L45:PartyActivity.kt#fj9tdu")
      // The mask is 17 rather than 3 because the RowScope receiver takes the lower bits and the
      // bit at 16 also counts; changed = 16 gives 16 and 17 = 16, so the call may skip, while
      // changed = 0 gives 0 and forces the body to run.
      if (!composer.shouldExecute((changed and 17) != 16, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            171118354,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}171118354.<anonymous> (PartyActivity.kt:525)",
        )
      }
      Text(
          text = "انتخاب همه",
          color = Color(0xFF00CCFF),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Placeholder for the search field, reading search followed by an ellipsis.
   */
  internal val `lambda$_1231696838`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
    -1231696838,
    false,
    @Composable { composer: Composer, changed: Int ->
      sourceInformation(composer, "C533@23747L16:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            -1231696838,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}-1231696838.<anonymous> (PartyActivity.kt:533)",
        )
      }
      Text(text = "جستجو...")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function2<Composer, Int, Unit>

  /**
   * Leading search icon in gray; its content description is null, so accessibility services skip
   * it and rely on the field's own text.
   */
  internal val `lambda$_583469381`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
    -583469381,
    false,
    @Composable { composer: Composer, changed: Int ->
      sourceInformation(composer, "C534@23807L51:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            -583469381,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}-583469381.<anonymous> (PartyActivity.kt:534)",
        )
      }
      Icon(
          imageVector = Icons.Default.Search,
          contentDescription = null,
          tint = Color.Gray,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function2<Composer, Int, Unit>

  /**
   * Label for the field where the user types a party code.
   */
  internal val `lambda$_168645928`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
    -168645928,
    false,
    @Composable { composer: Composer, changed: Int ->
      sourceInformation(composer, "C618@28461L16:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            -168645928,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}-168645928.<anonymous> (PartyActivity.kt:618)",
        )
      }
      Text(text = "کد پارتی")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function2<Composer, Int, Unit>

  /**
   * Placeholder for the same field showing a sample code; the sample value is only display text
   * and nothing here checks what the user enters.
   */
  internal val `lambda$479581529`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
    479581529,
    false,
    @Composable { composer: Composer, changed: Int ->
      sourceInformation(composer, "C618@28497L20:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            479581529,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}479581529.<anonymous> (PartyActivity.kt:618)",
        )
      }
      Text(text = "مثلاً 339a4b")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function2<Composer, Int, Unit>

  /**
   * Row-scoped body for the join party button, set to 16 sp so it is larger than the default text
   * size of the other labels.
   */
  internal val `lambda$1278340930`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    1278340930,
    false,
    @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C639@29693L41:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 17) != 16, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            1278340930,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}1278340930.<anonymous> (PartyActivity.kt:639)",
        )
      }
      Text(
          text = "پیوستن به پارتی",
          fontSize = 16.sp,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Share icon whose content description is the Persian word for share, tinted with the same
   * custom color as the select all label.
   */
  internal val `lambda$60810246`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
    60810246,
    false,
    @Composable { composer: Composer, changed: Int ->
      sourceInformation(composer, "C666@31244L61:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            60810246,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}60810246.<anonymous> (PartyActivity.kt:666)",
        )
      }
      Icon(
          imageVector = Icons.Default.Share,
          contentDescription = "اشتراک",
          tint = Color(0xFF00CCFF),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function2<Composer, Int, Unit>

  /**
   * Play button body: icon, gap, then text, laid out in the row the caller provides.
   */
  internal val `lambda$_810447006`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    -810447006,
    false,
    @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C701@33104L35,702@33172L28,703@33233L11:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 17) != 16, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            -810447006,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}-810447006.<anonymous> (PartyActivity.kt:701)",
        )
      }
      // The icon has a null description because the text next to it already names the action for
      // accessibility.
      Icon(
          imageVector = Icons.Default.PlayArrow,
          contentDescription = null,
      )
      // A 4 dp spacer keeps the icon and the label from touching; removing it would put them edge
      // to edge.
      Spacer(modifier = Modifier.width(4.dp))
      // Persian label for play.
      Text(text = "پخش")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Stop button body with the same icon, 4 dp gap and text layout as the play body; only the icon
   * and the label, Persian for stop, differ.
   */
  internal val `lambda$2000054475`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    2000054475,
    false,
    @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C711@33692L30,712@33755L28,713@33816L12:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 17) != 16, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            2000054475,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}2000054475.<anonymous> (PartyActivity.kt:711)",
        )
      }
      Icon(
          imageVector = Icons.Default.Stop,
          contentDescription = null,
      )
      Spacer(modifier = Modifier.width(4.dp))
      Text(text = "توقف")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Next button body following the same pattern, with the skip-next icon and the Persian label for
   * next.
   */
  internal val `lambda$1657170666`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    1657170666,
    false,
    @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C721@34276L34,722@34343L28,723@34404L12:PartyActivity.kt#fj9tdu")
      if (!composer.shouldExecute((changed and 17) != 16, changed and 1)) {
        composer.skipToGroupEnd()
        return@composableLambdaInstance
      }
      if (isTraceInProgress()) {
        traceEventStart(
            1657170666,
            changed,
            -1,
            "net.evlania.dubaiapp.ComposableSingletons${'$'}PartyActivityKt.lambda${'$'}1657170666.<anonymous> (PartyActivity.kt:721)",
        )
      }
      Icon(
          imageVector = Icons.Default.SkipNext,
          contentDescription = null,
      )
      Spacer(modifier = Modifier.width(4.dp))
      // The trace section started above for this lambda is closed after this text, as in the
      // lambdas before it.
      Text(text = "بعدی")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
    ) as Function3<RowScope, Composer, Int, Unit>
}
