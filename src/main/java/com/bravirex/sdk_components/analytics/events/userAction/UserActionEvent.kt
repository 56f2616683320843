/*
 * Reports a user's interaction with a named element on a named screen as a "userAction" event.
 */
package com.bravirex.sdk_components.analytics.events.userAction

import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer

class UserActionEvent(
    private val action: UserAction,
    private val screenName: String,
    private val elementName: String,
) : AnalyticEvent<UserActionEventDescription>(
    name = "userAction",
    descriptionSerializer = serializer()
) {
    /**
     * For Clicked the value is null; for Selected it is the chosen item.
     */
    override val analyticsData: UserActionEventDescription
        get() = UserActionEventDescription(action.name, action.value, screenName, elementName)
}

/**
 * The JSON description sent for the event; value defaults to null when there is no selection.
 */
@Serializable
class UserActionEventDescription(
    val action: String,
    val value: String? = null,
    val screenName: String,
    val elementName: String,
)
