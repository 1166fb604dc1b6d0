/*
 * Passes item reads and writes straight to the DAO and adds no logic of its own.
 */
package net.evlania.dubaiapp.data.repository

import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.dao.ItemDao
import net.evlania.dubaiapp.data.model.Item

class ItemRepository(private val itemDao: ItemDao) {
    /**
     * This Flow is obtained once, when the repository is constructed.
     */
    val allItems: Flow<List<Item>> = itemDao.getAllItems()

    suspend fun getItem(id: Int): Item? {
        return itemDao.getItemById(id)
    }

    /**
     * Returns the Long that the DAO's insert reports.
     */
    suspend fun insertItem(item: Item): Long {
        return itemDao.insertItem(item)
    }

    suspend fun updateItem(item: Item) {
        itemDao.updateItem(item)
    }

    suspend fun deleteItem(item: Item) {
        itemDao.deleteItem(item)
    }
}
