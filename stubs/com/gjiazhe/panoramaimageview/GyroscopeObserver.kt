// Stand-in for the PanoramaImageView library (not served by any registry here): turns gyroscope readings into a tilt for the PanoramaImageViews it drives.
package com.gjiazhe.panoramaimageview

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class GyroscopeObserver : SensorEventListener {

    private val views = mutableListOf<PanoramaImageView>()
    private var sensorManager: SensorManager? = null
    private var lastTimestamp = 0L
    private var rotateX = 0.0
    private var rotateY = 0.0

    /** Tilt in radians at which the image reaches its edge. Settable as a property or by setMaxRotateRadian. */
    var maxRotateRadian = Math.PI / 9
        @JvmName("updateMaxRotateRadian") set

    fun setMaxRotateRadian(radian: Double) {
        maxRotateRadian = radian
    }

    internal fun addPanoramaImageView(view: PanoramaImageView) {
        if (view !in views) views.add(view)
    }

    fun register(context: Context) {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST)
        sensorManager = manager
        lastTimestamp = 0L
        rotateX = 0.0
        rotateY = 0.0
    }

    fun unregister() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (lastTimestamp != 0L) {
            // Angular speed (rad/s) times elapsed seconds gives the turn since the last reading.
            val seconds = (event.timestamp - lastTimestamp) / 1_000_000_000.0
            rotateX = (rotateX + event.values[0] * seconds).coerceIn(-maxRotateRadian, maxRotateRadian)
            rotateY = (rotateY + event.values[1] * seconds).coerceIn(-maxRotateRadian, maxRotateRadian)
            views.forEach {
                it.updateProgress((rotateY / maxRotateRadian).toFloat(), (rotateX / maxRotateRadian).toFloat())
            }
        }
        lastTimestamp = event.timestamp
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
