package com.bravirex.sdk_components.analytics.events.userAction

/**
 * What the user did with an element; value is the chosen item for a selection.
 */
abstract class UserAction(val name: String, val value: String? = null)

/**
 * A click carries no value.
 */
class Clicked : UserAction("clicked")

/**
 * value is the item the user chose.
 */
class Selected(value: String) : UserAction("selected", value)
