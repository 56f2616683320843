package com.bravirex.sdk_components.feature_data.prefetch.data.signals

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.StatFs
import android.telephony.TelephonyManager
import com.bravirex.sdk_components.common.Constants
import com.bravirex.sdk_components.common.models.api.request.signals.ApplicationData
import com.bravirex.sdk_components.common.models.api.request.signals.AudioData
import com.bravirex.sdk_components.common.models.api.request.signals.BatteryData
import com.bravirex.sdk_components.common.models.api.request.signals.BlueToothData
import com.bravirex.sdk_components.common.models.api.request.signals.CarrierData
import com.bravirex.sdk_components.common.models.api.request.signals.DeviceData
import com.bravirex.sdk_components.common.models.api.request.signals.DiscData
import com.bravirex.sdk_components.common.models.api.request.signals.HardwareData
import com.bravirex.sdk_components.common.models.api.request.signals.LocalData
import com.bravirex.sdk_components.common.models.api.request.signals.NetworkData
import com.bravirex.sdk_components.common.models.api.request.signals.ScreenData
import com.bravirex.sdk_components.common.models.api.request.signals.SensorsData
import com.bravirex.sdk_components.common.models.api.request.signals.SignalsData
import com.bravirex.sdk_components.common.models.api.request.signals.SignalsDataBody
import java.util.Locale
import java.util.TimeZone

/**
 * Reads the device signals from the platform's own APIs. A signal that cannot be read (missing
 * service or permission) stays null.
 */
internal class SignalsCollector(private val context: Context) {

    fun collect(verificationId: String) = SignalsDataBody(
        verificationId,
        SignalsData(
            deviceData = DeviceData(
                Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT
            ),
            bluetoothData = bluetooth(),
            networkData = network(),
            localData = Locale.getDefault()
                .let { LocalData(it.language, it.country, TimeZone.getDefault().id) },
            carrierData = carrier(),
            hardwareData = hardware(),
            screenData = context.resources.displayMetrics
                .let { ScreenData(it.widthPixels, it.heightPixels, it.density) },
            sensorsData = sensors(),
            audioData = audio(),
            discData = disk(),
            batteryData = battery(),
            applicationData = application()
        )
    )

    private inline fun <reified T> service(name: String): T? =
        runCatching { context.getSystemService(name) as? T }.getOrNull()

    private fun bluetooth(): BlueToothData {
        val adapter = runCatching { BluetoothAdapter.getDefaultAdapter() }.getOrNull()
        return BlueToothData(
            isSupported = adapter != null,
            isEnabled = adapter?.let { runCatching { it.isEnabled }.getOrNull() }
        )
    }

    @Suppress("DEPRECATION")
    private fun network(): NetworkData {
        val info = runCatching {
            service<ConnectivityManager>(Context.CONNECTIVITY_SERVICE)?.activeNetworkInfo
        }.getOrNull()
        return NetworkData(isConnected = info?.isConnected, connectionType = info?.typeName)
    }

    private fun carrier(): CarrierData {
        val telephony = service<TelephonyManager>(Context.TELEPHONY_SERVICE)
        return CarrierData(
            name = telephony?.let { runCatching { it.networkOperatorName }.getOrNull() },
            countryIso = telephony?.let { runCatching { it.networkCountryIso }.getOrNull() }
        )
    }

    private fun hardware(): HardwareData {
        val memoryInfo = android.app.ActivityManager.MemoryInfo()
        service<android.app.ActivityManager>(Context.ACTIVITY_SERVICE)?.getMemoryInfo(memoryInfo)
        return HardwareData(
            cpuCores = Runtime.getRuntime().availableProcessors(),
            totalMemoryBytes = memoryInfo.totalMem.takeIf { it > 0 }
        )
    }

    private fun sensors(): SensorsData {
        val manager = service<SensorManager>(Context.SENSOR_SERVICE) ?: return SensorsData()
        fun has(type: Int) = manager.getDefaultSensor(type) != null
        return SensorsData(
            isAccelerometerAvailable = has(Sensor.TYPE_ACCELEROMETER),
            isGyroAvailable = has(Sensor.TYPE_GYROSCOPE),
            isMagnetometerAvailable = has(Sensor.TYPE_MAGNETIC_FIELD),
            isDeviceMotionAvailable = has(Sensor.TYPE_ROTATION_VECTOR)
        )
    }

    private fun audio(): AudioData {
        val manager = service<AudioManager>(Context.AUDIO_SERVICE) ?: return AudioData()
        val ringerMode = when (manager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> "silent"
            AudioManager.RINGER_MODE_VIBRATE -> "vibrate"
            else -> "normal"
        }
        return AudioData(
            ringerMode = ringerMode,
            musicVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC),
            maxMusicVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        )
    }

    private fun disk(): DiscData = runCatching {
        val stat = StatFs(context.filesDir.absolutePath)
        DiscData(totalBytes = stat.totalBytes, freeBytes = stat.availableBytes)
    }.getOrElse { DiscData() }

    private fun battery(): BatteryData {
        val status = runCatching {
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }.getOrNull() ?: return BatteryData()
        val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val plugged = status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        return BatteryData(
            level = if (level >= 0 && scale > 0) level * 100 / scale else null,
            isCharging = plugged != 0
        )
    }

    private fun application(): ApplicationData {
        val versionName = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull()
        return ApplicationData(context.packageName, versionName, Constants.VERSION_NAME)
    }
}
