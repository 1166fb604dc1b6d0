package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler for one category row, holding a single category name. All sheet work runs in
 * coroutines launched on scope, so invoke returns immediately.
 */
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
    override fun invoke() {
        // Matching is exact and case-sensitive. Any name not listed here opens no subcategory
        // sheet and is selected directly instead.
        when (category) {
            "Restaurant" -> scope.launch { restaurantSheet(sheetState, showCategorySheet, showRestaurantSubcategories) }
            "Bakery" -> scope.launch { bakerySheet(sheetState, showCategorySheet, showBakerySubcategories) }
            "RealEstate" -> scope.launch { realEstateSheet(sheetState, showCategorySheet, showRealEstateSubcategories) }
            "Doctor" -> scope.launch { doctorSheet(sheetState, showCategorySheet, showDoctorSubcategories) }
            "Car" -> scope.launch { carSheet(sheetState, showCategorySheet, showCarSubcategories) }
            "Bank" -> scope.launch { bankSheet(sheetState, showCategorySheet, showBankSubcategories) }
            "Barbershop" -> scope.launch { barbershopSheet(sheetState, showCategorySheet, showBarbershopSubcategories) }
            "Gym" -> scope.launch { gymSheet(sheetState, showCategorySheet, showGymSubcategories) }
            "Hospital" -> scope.launch { hospitalSheet(sheetState, showCategorySheet, showHospitalSubcategories) }
            "School" -> scope.launch { schoolSheet(sheetState, showCategorySheet, showSchoolSubcategories) }
            "University" -> scope.launch { universitySheet(sheetState, showCategorySheet, showUniversitySubcategories) }
            "GovernmentOffices" -> scope.launch { governmentOfficesSheet(sheetState, showCategorySheet, showGovernmentOfficesSubcategories) }
            "TrainingCenter" -> scope.launch { trainingCenterSheet(sheetState, showCategorySheet, showTrainingCenterSubcategories) }
            "Police" -> scope.launch { policeSheet(sheetState, showCategorySheet, showPoliceSubcategories) }
            else -> {
                // Set synchronously before the launched close runs, so the selection is already
                // updated when the sheet starts hiding.
                selectedCategory.value = category
                scope.launch { closeCategorySheet(sheetState, showCategorySheet) }
            }
        }
    }
}
