/*
 * Builds three composable lambdas once, as fields of a singleton object, which together make an
 * about screen: a title text, a back-arrow icon, and a scrollable body that takes a PaddingValues.
 * Each is wrapped by composableLambdaInstance under its own fixed integer key, so the same lambda
 * object is handed out wherever the field is read.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

object `ComposableSingletons$AboutUsActivityKt` {
	/**
	 * Title content. The integer passed first is the key composableLambdaInstance uses to identify
	 * this lambda, and it matches the field name.
	 */
	internal val `lambda$733135425`: @Composable () -> Unit = composableLambdaInstance(
		733135425, false, @Composable { Text(
            text = "درباره ما"
        ) }) as @Composable () -> Unit
	/**
	 * The contentDescription gives accessibility services a spoken label for an icon that has no
	 * visible text.
	 */
	internal val `lambda$1463587553`: @Composable () -> Unit = composableLambdaInstance(
		1463587553, false, @Composable { Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "بازگشت"
            ) }) as @Composable () -> Unit
	/**
	 * Modifier order matters here: the incoming padding is applied first, then 16 dp inside it,
	 * then verticalScroll, so the inset stays fixed while content longer than the screen scrolls
	 * within it.
	 */
	internal val `lambda$1065298066`: @Composable (PaddingValues) -> Unit = composableLambdaInstance(
		1065298066, false, @Composable { paddingValues: PaddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // fillMaxWidth gives TextAlign.End the full row width to align against. Without it the
            // text would only be as wide as its content.
            Text(
                text = "Dubai App",
                style = MaterialTheme.typography.headlineMedium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                textAlign = TextAlign.End
            )

            // The 24 dp bottom gap is larger than the title's 16 dp, which sets this line apart
            // from the description below.
            Text(
                text = "نسخه ۱.۰.۰",
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                textAlign = TextAlign.End
            )

            // trimIndent drops the first and last blank lines of the raw string and removes the
            // indentation shared by all lines, so bullets and blank lines keep their relative
            // layout.
            Text(
                text = """
                اپلیکیشن Dubai App با هدف تسهیل زندگی در دبی طراحی شده است.
                
                ویژگی‌های اصلی:
                • راهنمای جامع مکان‌های دیدنی
                • اطلاعات رستوران‌ها
                • خدمات حمل و نقل
                • اخبار و رویدادها
                • نقشه و مسیریابی
                
                تماس با ما:
                ایمیل: support@app.example
                تلفن: +971 XX XXX XXXX
                
                کلیه حقوق محفوظ است © ۲۰۲۴
                """.trimIndent(),
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.End
            )
        }
    } ) as @Composable (PaddingValues) -> Unit
}
