/*
 * Maps the clicked item's name to one navigation callback and reads and writes three MutableState
 * values supplied by the caller and shared with its dialogs. Names must match these strings
 * exactly, so a label outside both lists falls to the final else and the click does nothing. One
 * name only sets showResponsibilityDialog instead of navigating.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/**
 * Click handler that routes menu item clicks to their appropriate navigation action.
 * Items in the ungated set navigate directly; items in the gated set run at once if the cash warning
 * was already dismissed, otherwise the action is kept pending and the cash warning is shown.
 */
class MenuItemClickHandler(
    private val item: MenuItem,
    private val openAppPage: () -> Unit,
    private val openNewsPage: () -> Unit,
    private val openOrderTrackingActivityPage: () -> Unit,
    private val openShoppingCartActivityPage: () -> Unit,
    private val openChatPage: () -> Unit,
    private val openDownBayPage: () -> Unit,
    private val openUpdatePage: () -> Unit,
    private val openFavoriteAdsPage: () -> Unit,
    private val showResponsibilityDialog: MutableState<Boolean>,
    private val openRealEstatePage: () -> Unit,
    private val openCarPage: () -> Unit,
    private val openTafrihatPage: () -> Unit,
    private val openRestaurantPage: () -> Unit,
    private val openShoppingPage: () -> Unit,
    private val openMapPage: () -> Unit,
    private val openExchangePage: () -> Unit,
    private val openDoctorPage: () -> Unit,
    private val openPharmacyPage: () -> Unit,
    private val openSearchPage: () -> Unit,
    private val cashWarningDismissed: MutableState<Boolean>,
    private val pendingAction: MutableState<(() -> Unit)?>,
    private val showCashWarningDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each direct branch returns at once, so only the ten gated names ever reach the warning
        // check below.
        when (item.name) {
            "اپلیکیشن" -> {
                openAppPage()
                return
            }
            "سبد خرید" -> {
                openShoppingCartActivityPage()
                return
            }
            "سرگرمی" -> {
                openDownBayPage()
                return
            }
            "چت" -> {
                openChatPage()
                return
            }
            "اضافه کردن" -> {
                showResponsibilityDialog.value = true
                return
            }
            "بروزرسانی" -> {
                openUpdatePage()
                return
            }
            "مورد علاقه" -> {
                openFavoriteAdsPage()
                return
            }
            "پیگیری سفارش" -> {
                openOrderTrackingActivityPage()
                return
            }
            "اخبار" -> {
                openNewsPage()
                return
            }
            else -> {
                // Filters unknown names: only the ten gated labels fall through, and anything else
                // returns before an action is built.
                when (item.name) {
                    "مراکز خرید", "خودرو", "صرافی", "داروخانه", "نقشه", "پزشک", "تفریحات",
                    "املاک", "جستجو", "رستوران" -> {
                    }
                    else -> return
                }
            }
        }

        // The lambda checks item.name again when it runs, so an action stored in pendingAction
        // still opens the right page later. Its name list must match the filter above.
        val action: () -> Unit = {
            when (item.name) {
                "مراکز خرید" -> openShoppingPage()
                "داروخانه" -> openPharmacyPage()
                "نقشه" -> openMapPage()
                "پزشک" -> openDoctorPage()
                "تفریحات" -> openTafrihatPage()
                "املاک" -> openRealEstatePage()
                "جستجو" -> openSearchPage()
                "خودرو" -> openCarPage()
                "صرافی" -> openExchangePage()
                "رستوران" -> openRestaurantPage()
            }
        }

        // Example: with cashWarningDismissed false, clicking the pharmacy label only stores the
        // action and raises the dialog flag, and no page opens yet.
        if (cashWarningDismissed.value) {
            action()
        } else {
            // The action is stored before the flag is raised, so the dialog can find it once
            // shown. A second click before it runs replaces the earlier pending action.
            pendingAction.value = action
            showCashWarningDialog.value = true
        }
    }
}
