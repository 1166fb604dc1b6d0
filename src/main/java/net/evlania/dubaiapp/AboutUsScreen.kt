/*
 * Renders a static, scrollable About page inside a Material 3 scaffold, with a top bar holding a
 * title and a back button. The caller's only input is onNavigateBack, which the back button
 * invokes. The screen holds no state of its own beyond the remembered scroll position. The body is
 * one column of section headings, each followed by body text, with fixed spacing between them. The
 * bar's title and arrow are tinted with AppGold.
 */
package net.evlania.dubaiapp

// The About screen, in its own file because ComposableSingletonsAboutUsActivity.kt already claims
// the class name ComposableSingletons$AboutUsActivityKt.

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color

/**
 * The opt-in is required because TopAppBar is marked experimental in Material 3, and the file
 * would not compile without it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutUsScreen(onNavigateBack: () -> Unit) {
    // Scaffold passes paddingValues that reserve the top bar's height. The Column applies that
    // padding before verticalScroll, so scrolling starts below the bar. It applies the 16dp inset
    // after verticalScroll, so that margin lies inside the scrolled content and moves with the
    // text.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "درباره ما", color = AppGold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        // The AutoMirrored arrow is flipped by Compose in right-to-left layouts,
                        // so it keeps pointing toward the start edge.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "بازگشت",
                            tint = AppGold,
                        )
                    }
                },
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // The page headline gets a 12dp gap below it, wider than the 8dp used under section
            // headings, so it stands apart from the first section.
            Text(
                text = "درباره ما",
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.padding(bottom = 12.dp),
            )

            // A raw triple-quoted string lets the embedded double quotes stand without escaping.
            // Each body block ends with a 16dp gap that separates it from the next heading.
            Text(
                text = """برنامه "حکایات روستای دوبی" مجموعه‌ای از داستان‌های کوتاه میان‌پایان با موضوعات مستقل و متنوع است که با خوانش جذاب و شنیدنی، برای تقویت ذهن، آموزش و سرگرمی همزمان تدوین شده و لحظاتی جذاب خلق می‌کند.""",
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(bottom = 16.dp),
            )

            // Each section heading uses titleMedium with an 8dp gap, which keeps it visually tied
            // to the paragraph that follows.
            Text(
                text = "چرا این برنامه؟",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(bottom = 8.dp),
            )

            // This is the same body style and spacing as the first paragraph, so all body blocks
            // render alike.
            Text(
                text = """در این برنامه شما با داستان‌های بدعت‌آمیز، انگیزشی و مفاهیم برانگیز فکری می‌شنوید و متفکران بعد از آن ابعاد ذهن و علمیت خود را ارتقا و گسترش می‌بخشند. خواندن چند دقیقه‌ای هر روز کویش بر توانایی تحلیلی، خلاقیت و دید لوادید/نیروشناسی تأثیر می‌زارد و اگر در خواندن داستان‌ها مداومت کنید، اثرات مثبتتان در زندگی روزانه و حرفه‌تان مشاهده خواهید کرد.""",
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(bottom = 16.dp),
            )

            // This is a second heading with the same style and spacing as the one above.
            Text(
                text = "ویژگی ها",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(bottom = 8.dp),
            )

            // A raw string keeps its literal newlines, so the blank lines between the
            // dash-prefixed lines appear as paragraph breaks in the rendered text.
            Text(
                text = """- داستان‌های کوتاه میان‌پایان و خوانش مرتب و ثابت همراهی با صداای جغرافیا); محیط ویرایشی ساده بدون حاشیه.

- زمان‌بندی پخش روزانه: بر اساس صدای جغرافیا); ۱۰ شب؛ از ساعت ۱۱ (صبح)؛ ۳ (عصر)؛ ۸ (شب) تا پایان هر داستان پخش می‌شود؛ کیفیت صدا بالاست (یک زن)؛ اکسنت غیررسمی

- صفحه‌بندی لیست داستان‌ها؛ نمایش متن‌ها؛ یادداشت‌گذاری بر اندازه قلم

- زمان پخش داستان‌ها را داده‌ها بر موضوعات متنوع و مستقل؛ بدون چند عمری منطبق به دید ؛ موضوعات بسیار متنوع مثل فلسفه نستقل؛ ایجادها و حلقه‌ها؛ و بدون هیچ جان

- هدف: تقویت ذهن؛ آموزش؛ و تفریح

- (حجم فایل‌ها بالاست؛ برای بارگذاری / بارگذاری انتخاب‌محور؛ اتصال اینترنت)""",
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(bottom = 16.dp),
            )

            // This is the final section heading, styled like the others.
            Text(
                text = "در پایان",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(bottom = 8.dp),
            )

            // This last block has no bottom padding, because the Column's inner 16dp padding
            // already supplies the end margin once the page is scrolled to the bottom.
            Text(
                text = """در اختیار داشتن دست طغرای بازگشت امروز می‌تواند به حرف و گفتار متفکر آروی به تحقیب امور عملی هدایت کند.پس برای بازنگری دوباره خاطرات ٓوایی برای عملکردی؛ برای تهدیدهای معاصر و خاطراتی منحصر به روایت قدید بر صنعت و مطالعه بسی در اختیار‌های در زندگی الدو الدو قضریز.

ربوع حاضی را بر آتی دانش و دانش و برای بپاییی هر روزداری عجز؛ استعانت؛ تلقیف برای بپاییی ذشل آ وییر این زمانه؟ بروس نباتی؛ در نهایی خاطرات ستی؛ آزمودنی علی نمونه (/ روست ساتی ..."" با هجدهم اکبد و روسدودی) وا برای بپاییی از بهرنکی روابا خوانن داستان‌ها ستطراحی روایی *!، راسل سفراکستان (،ولتعهدحری) -(از ....)

داستان هایجه=! ربی خداوند بتراویخلب!

دریاف: (حد) https://app.example/about""",
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/** The gold of the About screen's title and back arrow. */
val AppGold = Color(0xFFD4AF37)
