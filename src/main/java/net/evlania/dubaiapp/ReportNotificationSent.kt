package net.evlania.dubaiapp

// ارسال موفق پیام.
internal fun UpdateActivity.reportNotificationSent() {
    // The success text is fixed, and no server details are shown.
    showMessage("پیام با موفقیت ارسال شد")
}
