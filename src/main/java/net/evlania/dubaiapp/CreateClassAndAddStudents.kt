/*
 * Creates a class remotely from the trimmed form fields. Only if creation succeeds with a
 * non-empty id and some students are selected does it add their mobiles to the class, passing the
 * loaded contacts along. Afterwards it clears the creating flag and shows a toast, and it calls
 * onFinish only on success.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import net.evlania.dubaiapp.data.model.ContactEntity

suspend fun createClassAndAddStudents(
    context: Context,
    selectedStudents: SnapshotStateList<String>,
    onFinish: () -> Unit,
    name: MutableState<String>,
    subject: MutableState<String>,
    level: MutableState<String>,
    description: MutableState<String>,
    isPrivate: MutableState<Boolean>,
    contacts: MutableState<List<ContactEntity>>,
    isCreating: MutableState<Boolean>,
) {
    val creationResult = createClassRemote(
        context = context,
        name = name.value.trim(),
        subject = subject.value.trim(),
        level = level.value,
        description = description.value.trim(),
        type = if (isPrivate.value) "private" else "public"
    )
    // The triple holds a success flag, the new class id and an error message.
    val ok = creationResult.first
    val classId = creationResult.second
    val error = creationResult.third
    if (ok && classId.isNotEmpty() && selectedStudents.isNotEmpty()) {
        // The selection is copied so later changes to the state list don't reach the request.
        val mobiles = selectedStudents.toList()
        val studentContacts = contacts.value
        addStudentsRemote(context, classId, mobiles, studentContacts)
    }
    // The flag is cleared on both outcomes so the form can be used again.
    isCreating.value = false
    if (ok) {
        Toast.makeText(context, "کلاس درس ایجاد شد", Toast.LENGTH_SHORT).show()
        onFinish()
    } else {
        // An empty error message falls back to a generic one.
        Toast.makeText(context, error.ifEmpty { "خطا در ساخت کلاس" }, Toast.LENGTH_LONG).show()
    }
}
