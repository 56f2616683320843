/*
 * Keeps a per-install device id in the SDK's private shared preferences.
 */
package com.bravirex.sdk_components.common.managers.shared_pref

import android.content.Context
import java.util.UUID

internal class SharedPreferenceManager(context: Context) {

    private val preferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * A random id made on first use and kept across flows and process restarts.
     */
    @Synchronized
    fun deviceUUID(): String {
        // Returns the stored id when there is one, so later calls and later flows get the same
        // value.
        preferences.getString(KEY_DEVICE_UUID, null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        // apply writes in the background; @Synchronized keeps two concurrent first calls on this
        // instance from creating two different ids.
        preferences.edit().putString(KEY_DEVICE_UUID, uuid).apply()
        return uuid
    }

    private companion object {
        const val PREFERENCES_NAME = "metamap_sdk_preferences"
        const val KEY_DEVICE_UUID = "device_uuid"
    }
}
