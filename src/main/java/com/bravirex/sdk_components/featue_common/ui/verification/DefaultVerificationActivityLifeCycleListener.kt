package com.bravirex.sdk_components.featue_common.ui.verification

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Reports the creation of a VerificationActivity through onCreate(), before the activity's own
 * onCreate runs, and its final destruction (finishing, not a configuration change) through
 * onFinishing().
 */
internal open class DefaultVerificationActivityLifeCycleListener : Application.ActivityLifecycleCallbacks {

    /**
     * On API 29 and above, this runs twice for one activity (pre-created and created), so
     * overrides must allow a repeated call.
     */
    open fun onCreate() = Unit

    open fun onFinishing() = Unit

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is VerificationActivity) onCreate()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Before API 29 there is no pre-created callback; onCreate() keeps an existing Koin app.
        if (activity is VerificationActivity) onCreate()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // isFinishing is false on a configuration change, so rotation never reports onFinishing().
        if (activity is VerificationActivity && activity.isFinishing) onFinishing()
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
