package com.bravirex.sdk_components.common.models.clean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * SDK settings sent with the room; the server sends none yet.
 */
@Parcelize
class SdkConfig : Parcelable
