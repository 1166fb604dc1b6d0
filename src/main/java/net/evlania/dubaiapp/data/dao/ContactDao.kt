/*
 * Reads and writes the `contacts` table through Room, with rows looked up and deleted by `mobile`.
 * It offers a live, name-sorted list, single lookups, upserts, a newest-first list for backup, and
 * deletes that range from one contact, to every contact, to a cleanup checked against
 * `chat_messages`.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.ContactEntity

@Dao
interface ContactDao {
    /**
     * Room re-emits on this Flow whenever the `contacts` table changes.
     */
    @Query("SELECT * FROM contacts ORDER BY name ASC")
    fun getAllContacts(): Flow<List<ContactEntity>>

    /**
     * Returns null when no row has exactly this mobile string.
     */
    @Query("SELECT * FROM contacts WHERE mobile = :mobile LIMIT 1")
    suspend fun getContact(mobile: String): ContactEntity?

    @Upsert
    suspend fun insertContact(contact: ContactEntity)

    @Upsert
    suspend fun upsertContact(contact: ContactEntity)

    /**
     * Ordered by `updatedAt` descending, so the most recently changed contacts come first.
     */
    @Query("SELECT * FROM contacts ORDER BY updatedAt DESC")
    suspend fun getAllContactsForBackup(): List<ContactEntity>

    /**
     * Null when no contact has this mobile.
     */
    @Query("SELECT avatarColor FROM contacts WHERE mobile = :mobile")
    suspend fun getAvatarColor(mobile: String): Int?

    @Query("SELECT * FROM contacts WHERE avatarColor = :color")
    suspend fun getContactsByColor(color: Int): List<ContactEntity>

    @Query("DELETE FROM contacts WHERE mobile = :mobile")
    suspend fun deleteContact(mobile: String)

    @Query("DELETE FROM contacts")
    suspend fun deleteAllContacts()

    /**
     * Removes contacts whose mobile doesn't look like a plausible phone
     * number or that no `chat_messages` row references as
     * `conversationMobile` or `recipientMobile`. Returns the number of
     * deleted rows.
     */
    @Query(
        """
        DELETE FROM contacts
        WHERE
            NOT (
                REPLACE(REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''), '(', '') GLOB '[1-9]????????*'
                AND REPLACE(REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''), '(', '') NOT GLOB '[1-9][0-9][0-9][0-9][0-9][0-9][0-9]'
                AND REPLACE(REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''), '(', '') NOT GLOB '[1-9][0-9][0-9][0-9][0-9][0-9]'
                AND REPLACE(REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''), '(', '') NOT GLOB '[1-9]???????'
                AND REPLACE(REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''), '(', '') NOT GLOB '[1-9]????????????????*'
                AND EXISTS (
                    SELECT 1 FROM chat_messages
                    WHERE conversationMobile IN (mobile, REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''))
                       OR recipientMobile     IN (mobile, REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''))
                )
            )
            OR NOT EXISTS (
                SELECT 1 FROM chat_messages
                WHERE conversationMobile IN (mobile, REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''))
                   OR recipientMobile     IN (mobile, REPLACE(REPLACE(REPLACE(mobile, '+', ''), ' ', ''), '-', ''))
            )
        """
    )
    /**
     * After stripping '+', space, '-' and '(', the value must start with 1–9 and be 9 to 16
     * characters long. For example, "+971 50-123-4567" becomes "971501234567" (12) and passes. The
     * chat match strips only '+', space and '-'.
     */
    suspend fun deleteContaminatedContacts(): Int
}
