/*
 * Event names and JSON keys that SocketManager emits, listens for and reads. JOIN_ROOM_COMPLETED
 * is derived from JOIN_ROOM.
 */
@file:JvmName("SocketManagerKt")

package com.bravirex.sdk_components.common.managers.socket

const val JOIN_ROOM = "joinRoom"

const val JOIN_ROOM_COMPLETED = "$JOIN_ROOM.completed"

const val ROOM = "room"

const val COUNTRY_LIST = "countries.list"

const val VERIFICATION_PROCESSED = "verification.input.processed"

const val ANALYTICS_VALIDATION_ERROR = "trackActivity.validationError"

const val DATA = "data"
