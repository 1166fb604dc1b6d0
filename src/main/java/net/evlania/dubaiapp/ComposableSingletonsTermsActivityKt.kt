/*
 * Holds three composable lambdas for a terms screen: a top-bar title, a back-arrow icon, and a
 * scrollable body that takes the scaffold's inner padding. Each is a mutable var, so a caller
 * reads whichever lambda is assigned at composition time, and reassigning one changes what later
 * compositions draw. The body stacks a headline above a single Persian text block, and both are
 * aligned to the end edge.
 */
package net.evlania.dubaiapp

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsTermsActivityKt {
    var topBarTitle: @Composable () -> Unit = {
        Text(text = "شرایط و ضوابط")
    }

    /**
     * The content description is the spoken label for accessibility services, because the icon
     * itself has no visible text.
     */
    var backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "بازگشت")
    }

    /**
     * The scaffold padding is applied before the extra 16dp, and both come before verticalScroll,
     * so the scroll viewport sits inside both insets. rememberScrollState keeps the scroll offset
     * across recompositions of this lambda.
     */
    var termsContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues = paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.End
        ) {
            // Alignment.End and TextAlign.End resolve against the layout direction. Under an LTR
            // layout the Persian text hugs the right edge, and under RTL it moves to the left.
            Text(
                text = "شرایط و ضوابط استفاده",
                style = MaterialTheme.typography.headlineMedium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                textAlign = TextAlign.End
            )
            // Sections are separated only by "\n\n" inside one Text, so the entire body shares the
            // bodyMedium style and wraps as a single block.
            Text(
                text = "۱. مقدمه\n" +
                "این شرایط و ضوابط، توافق‌نامه قانونی بین شما و Dubai App است.\n\n" +
                "۲. شرایط استفاده\n" +
                "• استفاده از این برنامه برای افراد زیر ۱۳ سال ممنوع است\n" +
                "• کاربران موظف به رعایت قوانین و مقررات امارات متحده عربی هستند\n" +
                "• انتشار محتوای نامناسب ممنوع است\n\n" +
                "۳. حریم خصوصی\n" +
                "• ما به حریم خصوصی شما احترام می‌گذاریم\n" +
                "• اطلاعات شخصی شما محرمانه باقی می‌ماند\n" +
                "• برای اطلاعات بیشتر به سیاست حریم خصوصی مراجعه کنید\n\n" +
                "۴. محتوا و حقوق مالکیت معنوی\n" +
                "• تمامی حقوق محتوا متعلق به Dubai App است\n" +
                "• کپی و استفاده غیرمجاز از محتوا ممنوع است\n\n" +
                "۵. مسئولیت‌ها\n" +
                "• مسئولیت استفاده از برنامه بر عهده کاربر است\n" +
                "• Dubai App مسئولیتی در قبال خسارات احتمالی ندارد\n\n" +
                "۶. تغییرات\n" +
                "• ما حق تغییر این شرایط را برای خود محفوظ می‌داریم\n" +
                "• تغییرات از طریق برنامه اطلاع‌رسانی خواهد شد\n\n" +
                "تاریخ آخرین بروزرسانی: دی ۱۴۰۲",
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.End
            )
        }
    }
}
