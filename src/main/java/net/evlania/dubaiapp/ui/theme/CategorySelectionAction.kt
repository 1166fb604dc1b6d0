/*
 * Builds a no-argument click handler for one entry in a category bottom sheet. When invoked, it
 * compares the category string with fourteen fixed keys. For each match it launches a suspend
 * helper in the given scope, passing the sheet state, the category-sheet flag and that category's
 * own subcategory flag. Any other string is recorded as the selected category, and the sheet is
 * closed through categorySheetSwitch.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds one MutableState per subcategory sheet, and each branch passes only its own flag. Adding a
 * category therefore needs both a new constructor flag and a matching when branch.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class CategorySelectionAction(
    private val category: String,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showCategorySheet: MutableState<Boolean>,
    private val showRestaurantSubcategories: MutableState<Boolean>,
    private val showBakerySubcategories: MutableState<Boolean>,
    private val showRealEstateSubcategories: MutableState<Boolean>,
    private val showDoctorSubcategories: MutableState<Boolean>,
    private val showCarSubcategories: MutableState<Boolean>,
    private val showBankSubcategories: MutableState<Boolean>,
    private val showBarbershopSubcategories: MutableState<Boolean>,
    private val showGymSubcategories: MutableState<Boolean>,
    private val showHospitalSubcategories: MutableState<Boolean>,
    private val showSchoolSubcategories: MutableState<Boolean>,
    private val showUniversitySubcategories: MutableState<Boolean>,
    private val showGovernmentOfficesSubcategories: MutableState<Boolean>,
    private val showTrainingCenterSubcategories: MutableState<Boolean>,
    private val showPoliceSubcategories: MutableState<Boolean>,
    private val selectedCategory: MutableState<String>
) : Function0<Unit> {
    /**
     * Returns as soon as the coroutine is launched, because the sheet work runs later in scope. If
     * that scope is cancelled first, the work is dropped.
     */
    override fun invoke() {
        // Matching is exact and case-sensitive, so "restaurant" or "Real Estate" falls to the else
        // branch and is treated as a plain selection.
        when (category) {
            "Restaurant" -> scope.launch { hideSheetAndRevealRestaurantSubcategories(sheetState, showCategorySheet, showRestaurantSubcategories) }
            "Bakery" -> scope.launch { hideSheetThenShowBakerySubcategories(sheetState, showCategorySheet, showBakerySubcategories) }
            "RealEstate" -> scope.launch { hideSheetThenShowRealEstateSubcategories(sheetState, showCategorySheet, showRealEstateSubcategories) }
            "Doctor" -> scope.launch { hideSheetThenShowDoctorSubcategories(sheetState, showCategorySheet, showDoctorSubcategories) }
            "Car" -> scope.launch { showCarSubcategories(sheetState, showCategorySheet, showCarSubcategories) }
            "Bank" -> scope.launch { showBankSubcategories(sheetState, showCategorySheet, showBankSubcategories) }
            "Barbershop" -> scope.launch { showBarbershopSubcategories(sheetState, showCategorySheet, showBarbershopSubcategories) }
            "Gym" -> scope.launch { showGymSubcategories(sheetState, showCategorySheet, showGymSubcategories) }
            "Hospital" -> scope.launch { hospitalSheet(sheetState, showCategorySheet, showHospitalSubcategories) }
            "School" -> scope.launch { hideSheetAndRevealSchoolSubcategories(sheetState, showCategorySheet, showSchoolSubcategories) }
            "University" -> scope.launch { hideSheetAndRevealUniversitySubcategories(sheetState, showCategorySheet, showUniversitySubcategories) }
            "GovernmentOffices" -> scope.launch { governmentOfficesSheetSwitch(sheetState, showCategorySheet, showGovernmentOfficesSubcategories) }
            "TrainingCenter" -> scope.launch { trainingCenterSheetSwitch(sheetState, showCategorySheet, showTrainingCenterSubcategories) }
            "Police" -> scope.launch { policeSheetSwitch(sheetState, showCategorySheet, showPoliceSubcategories) }
            else -> {
                // Only this branch writes selectedCategory, and it does so synchronously, before
                // the sheet starts closing. Keyed categories leave it unchanged.
                selectedCategory.value = category
                scope.launch { categorySheetSwitch(sheetState, showCategorySheet) }
            }
        }
    }
}
