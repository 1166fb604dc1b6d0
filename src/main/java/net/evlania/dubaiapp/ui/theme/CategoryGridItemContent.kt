/*
 * Renders one cell of a lazy grid of categories. The class is a function of the grid item scope,
 * the cell index, the Composer and change flags, so it can be passed where a grid item content
 * lambda is expected. For each index it looks up the category in items and filters that category's
 * subcategories against the shared search text. It then draws an icon, a translated title and a
 * one-line subcategory summary. Tapping the row opens the bottom sheet through the shared
 * coroutine scope and writes shared MutableState flags that the caller reads to decide which sheet
 * content to show.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All state holders and maps belong to the caller. This class reads searchQueryState and the maps,
 * and writes the show flags and selectedCategoryState, so changes it makes on tap reach whatever
 * composable reads those states.
 */
@OptIn(ComposeCompilerApi::class, ExperimentalMaterial3Api::class)
class CategoryGridItemContent(
    private val items: List<String>,
    private val categoryWithSubcategories: Map<String, List<String>>,
    private val coroutineScope: CoroutineScope,
    private val sheetState: SheetState,
    private val categoryTranslations: Map<String, String>,
    private val searchQueryState: MutableState<String>,
    private val showCategorySheetState: MutableState<Boolean>,
    private val showRestaurantSubcategoriesState: MutableState<Boolean>,
    private val showBakerySubcategoriesState: MutableState<Boolean>,
    private val showRealEstateSubcategoriesState: MutableState<Boolean>,
    private val showDoctorSubcategoriesState: MutableState<Boolean>,
    private val showCarSubcategoriesState: MutableState<Boolean>,
    private val showBankSubcategoriesState: MutableState<Boolean>,
    private val showBarbershopSubcategoriesState: MutableState<Boolean>,
    private val showGymSubcategoriesState: MutableState<Boolean>,
    private val showHospitalSubcategoriesState: MutableState<Boolean>,
    private val showSchoolSubcategoriesState: MutableState<Boolean>,
    private val showUniversitySubcategoriesState: MutableState<Boolean>,
    private val showGovernmentOfficesSubcategoriesState: MutableState<Boolean>,
    private val showTrainingCenterSubcategoriesState: MutableState<Boolean>,
    private val showPoliceSubcategoriesState: MutableState<Boolean>,
    private val selectedCategoryState: MutableState<String>,
    private val categoryIcons: Map<String, ColoredIcon>
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    // Called for each grid cell with its index. The index must lie within items, since it is used
    // directly as a list position.
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changedFlags: Int) {
        sourceInformation(composer, "CN(it)539@23988L22:LazyGridDsl.kt#7791vq")
        // dirty starts from the caller's flags. The two checks below add bits for scope and index
        // only when the caller left those bits unset (changedFlags and 6, or and 48, is zero).
        var dirty = changedFlags
        if (changedFlags and 6 == 0) {
            // Adds 4 when scope differs from the value seen in the last composition, and 2 when it
            // is the same.
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if (changedFlags and 48 == 0) {
            // Same test for index, using 32 or 16. For example, changedFlags 0 with an unchanged
            // index adds 16.
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Worked case: changedFlags 0 with scope and index both unchanged gives dirty = 2 or 16 =
        // 18. 18 and 147 is 18, which is not 146, so the first argument is true. shouldExecute
        // decides from these two values whether the body runs or the else branch skips it.
        if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
            // The trace start and the traceEventEnd call at the bottom are both guarded by
            // isTraceInProgress, so they are issued as a pair.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1117249557,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)"
                )
            }
            // items[index] throws IndexOutOfBoundsException when the index is outside items.
            val category = items[index]
            // This group must be closed by endReplaceGroup below before the method leaves the
            // executing branch.
            composer.startReplaceGroup(-193527608)
            // Filter subcategories based on search query
            val subcategories = categoryWithSubcategories[category] ?: emptyList()
            // A subcategory that has a translation is matched only on its translation; the raw key
            // is tried only when no translation exists. An empty query keeps every subcategory,
            // because contains of an empty string is true. A category missing from
            // categoryWithSubcategories yields an empty list and so no summary line. Reading
            // searchQueryState.value during composition lets a change to the query recompose the
            // cell.
            val filteredSubcategories = subcategories.filter { subcategory ->
                val translatedSubcategory = categoryTranslations[subcategory]
                val searchQuery = searchQueryState.value
                (translatedSubcategory?.contains(searchQuery, ignoreCase = true)
                    ?: subcategory.contains(searchQuery, ignoreCase = true))
            }

            // Header - Category Name and Icon
            Row(
                modifier = Modifier
                    .fillMaxWidth() // Allow the row to expand to the full width of the grid cell
                    .clip(RoundedCornerShape(8.dp)) // Ensure the shape is applied for rounded corners
                    // Make the row clickable
                    .clickable(onClick = {
                        when (category) {
                            "رستوران/غذا" -> {
                                // launch returns at once, so the flag writes below happen before
                                // the sheet has finished showing. A tapped category that matches
                                // no branch does nothing, since the when has no else. Flags set to
                                // true here are not reset by the other branches.
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showRestaurantSubcategoriesState.value = true
                            }

                            "شیرینی پزی" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showBakerySubcategoriesState.value = true
                            }

                            "خوشنویسی" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showBakerySubcategoriesState.value = false
                                showRealEstateSubcategoriesState.value = false
                                selectedCategoryState.value = category
                            }

                            "املاک" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showRealEstateSubcategoriesState.value = true
                            }

                            "دکتر" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showDoctorSubcategoriesState.value = true
                            }

                            "بانک" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showBankSubcategoriesState.value = true
                            }

                            "ماشین" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showCarSubcategoriesState.value = true
                            }

                            "آرایشگاه مردانه" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showBarbershopSubcategoriesState.value = true
                            }

                            "باشگاه ورزشی" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showGymSubcategoriesState.value = true
                            }

                            "بیمارستان" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showHospitalSubcategoriesState.value = true
                            }

                            "مدرسه" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showSchoolSubcategoriesState.value = true
                            }

                            "دانشگاه" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showUniversitySubcategoriesState.value = true
                            }

                            "ادارات دولتی" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showGovernmentOfficesSubcategoriesState.value = true
                            }

                            "مراکز آموزش" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showTrainingCenterSubcategoriesState.value = true
                            }

                            "پلیس" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                showPoliceSubcategoriesState.value = true
                            }

                            "اتوبوس" -> {
                                // Categories in this group have no dedicated flag of their own.
                                // They store the tapped category in selectedCategoryState, which
                                // is how the caller can tell which one was chosen.
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                selectedCategoryState.value = category
                            }
                            "مترو" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                selectedCategoryState.value = category
                            }

                            "تعمیرگاه" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                selectedCategoryState.value = category
                            }
                            "داروخانه" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                selectedCategoryState.value = category
                            }
                            "آزمایشگاه" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                selectedCategoryState.value = category
                            }
                            "اورژانس" -> {
                                coroutineScope.launch { sheetState.show() }
                                showCategorySheetState.value = false
                                selectedCategoryState.value = category
                            }
                        }
                    })
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp), // Reduce the horizontal space between icon and text
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Get the icon and color from the categoryIcons map
                val coloredIcon = categoryIcons[category]
                    ?: ColoredIcon(Icons.Default.Place, Color.Gray)
                // Categories missing from categoryIcons fall back to a gray Place icon, so every
                // cell shows an icon.
                val icon = coloredIcon.icon
                val color = coloredIcon.tint

                // Display the icon with the specified color
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = color // Apply the color to the icon
                )

                // Category Name and Description in a column
                Column {
                    // The title falls back to the raw category key when no translation exists. It
                    // is limited to one line and ends with an ellipsis if it is too long.
                    Text(
                        text = categoryTranslations[category]
                            ?: category, // Use translation if available
                        fontSize = 14.sp, // Adjust font size here
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    // The summary line is left out entirely when the search removed every
                    // subcategory or the category has none.
                    if (filteredSubcategories.isNotEmpty()) {
                        // Translate the filtered subcategories
                        val translatedSubcategories =
                            filteredSubcategories.joinToString(", ") { subcategory ->
                                categoryTranslations[subcategory]
                                    ?: subcategory // Use translation if available
                            }

                        // Names keep the order of the category's list in
                        // categoryWithSubcategories. For example, kept keys a and b, where only a
                        // has the translation T, give "T, b".
                        Text(
                            text = translatedSubcategories,
                            fontSize = 12.sp, // Adjust font size here
                            style = MaterialTheme.typography.bodySmall,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            // Closes the group opened before filtering. This runs before the trace check, so the
            // group is closed whether or not tracing is active.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
                // This return only ends the method after closing the trace event. Without tracing,
                // control falls through to the same end.
                return
            }
        } else {
            // Reached when shouldExecute returns false. The cell's earlier output is kept and its
            // contents are skipped.
            composer.skipToGroupEnd()
        }
    }
}
