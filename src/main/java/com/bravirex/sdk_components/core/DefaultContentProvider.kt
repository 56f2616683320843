/*
 * Routes provider creation to onProviderCreate with the Application, while every query, type,
 * insert, delete and update call answers null or zero.
 */
package com.bravirex.sdk_components.core

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * A content provider used only as a start-up hook: it serves no data.
 */
internal abstract class DefaultContentProvider : ContentProvider() {

    abstract fun onProviderCreate(application: Application)

    override fun onCreate(): Boolean {
        // requireNotNull throws if no context is attached, and the application context is cast to
        // Application, so any other context type would throw here.
        onProviderCreate(requireNotNull(context).applicationContext as Application)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    /**
     * Reports zero rows changed.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
