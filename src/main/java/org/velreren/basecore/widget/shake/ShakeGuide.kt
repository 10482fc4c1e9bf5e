/*
 * Drives a "shake" or "twist" gesture guide laid over an ad container: it inflates a guide layout,
 * plays Lottie animations, and watches the accelerometer so it can call
 * ShakeCallback.onShakeTriggered when the gesture is detected. The host first supplies the
 * container and parameters, in either order; both paths reach initView once. It then feeds
 * playback time through onTimeChanged, which shows or hides the guide inside the title window and
 * registers or unregisters the sensor inside the interaction window. Sensor events go to the inner
 * ShakeSensorListener, which reads the shared minAngle, paused and actionDone state. pause,
 * resume, dismiss and destroy reset that state.
 */
package org.velreren.basecore.widget.shake

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.velreren.baselib.utils.ui.DimenUtils
import org.velreren.android.corejar.log.CoreLog as Logger
import org.velreren.widget.R
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class ShakeGuide {
    /**
     * Set once a gesture has fired so that later sensor events are ignored until a posted
     * runnable, stopListening or pause clears it again.
     */
    @Volatile
    private var actionDone = false
    /**
     * Set by pause and after a twist fires; while true the listener drops every event. Only resume
     * clears it.
     */
    @Volatile
    private var paused = false
    /**
     * Makes initView run only once until destroy clears it, even though both setAdContainer and
     * setParams call it.
     */
    private var viewInited = false
    /**
     * Tracks sensor registration so that updateListening registers the listener once per
     * interaction window.
     */
    private var listening = false
    private var container: ViewGroup? = null
    private var guideRoot: View? = null
    private var contentView: View? = null
    private var alphaAnimator: ObjectAnimator? = null
    private var arrowView: LottieAnimationView? = null
    private var phoneView: LottieAnimationView? = null
    private var guideText: TextView? = null
    private var titleText: TextView? = null
    private var sensorManager: SensorManager? = null
    private var vibrator: Vibrator? = null
    /**
     * Held weakly; if the context has been collected, updateListening skips registration.
     */
    private var contextRef: WeakReference<Context>? = null
    private var callback: ShakeCallback? = null
    private var params: Map<String, Any>? = null
    /**
     * Chooses which act-point count the adType 4 twist check uses.
     */
    private var portrait = false
    private val TAG = "ShakeGuideImpl"
    /**
     * Degrees the device must turn past its extreme angle before a twist counts.
     */
    private var rotatedAngle = 45
    private var adType = -1
    private var guideType = -1
    private var creativeTitle = ""
    private var hugeType = "video"
    /**
     * Number of recent accepted samples the adType 4 twist check compares; one value per
     * orientation.
     */
    private var actPointsPortrait = 5
    private var actPointsLandScape = 5
    /**
     * Set when a layout is applied; the adType 4 trigger is suppressed within 1500 ms of it. At -1
     * the gap is huge, so the trigger goes through.
     */
    private var startTime = -1L
    /**
     * Time window in milliseconds within which gteTimes shake peaks must fall.
     */
    private var lteMs = 1000
    /**
     * Minimum absolute acceleration on one axis for a sample to count as a shake peak.
     */
    private var minA = 12
    /**
     * Number of peaks needed inside lteMs.
     */
    private var gteTimes = 2
    /**
     * Bounds of the window in which the guide is visible, compared against the value given to
     * onTimeChanged.
     */
    private var titleStartTime = -1
    private var titleEndTime = -1
    /**
     * Bounds of the window in which the accelerometer listener is registered.
     */
    private var interTouchTime = -1
    private var interTouchEndTime = -1
    /**
     * Int.MAX_VALUE means "no reference yet". For guideType 0 it holds the highest angle seen, and
     * for guideType 1 the lowest, so a twist is measured from that extreme.
     */
    private var minAngle = Int.MAX_VALUE
    private val sensorListener =
            ShakeSensorListener()
    /**
     * Main-thread handler used to run the trigger callback and state resets after a twist.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Turns raw accelerometer samples into a twist angle (guideType 0 and 1) or into counted shake
     * peaks (guideType 2). It updates the arrow progress and fires the callback.
     */
    inner class ShakeSensorListener : SensorEventListener {
        private var lastX = 0f
        private var lastY = 0f
        private var lastZ = 0f
        private var lastEventTime: Long = 0
        // Axis of the last counted peak: 1 for x, 2 for y, 3 for z, and 0 for none.
        private var lastAxis = 0
        // Last accepted twist angle, or -1 when there is no previous sample.
        private var lastAngle = -1
        // Event timestamps in nanoseconds. detectShake and the adType 4 twist check both use this
        // list.
        private var timestamps =
                ArrayList<Long>(32)

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        // Counts a peak when one axis reaches minA and either its sign flipped since that axis
        // last counted or a different axis counted last. It returns true once gteTimes peaks span
        // less than lteMs.
        private fun detectShake(event: SensorEvent): Boolean {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                var flag = false
                // A stored value of 0 makes the product 0, so the first strong sample on an axis
                // always counts.
                if (Math.abs(x) >= minA && (lastX * x <= 0 || lastAxis != 1)) {
                    lastAxis = 1
                    lastX = x
                    flag = true
                    timestamps.add(event.timestamp)
                } else if (Math.abs(y) >= minA && (lastY * y <= 0 || lastAxis != 2)) {
                    lastAxis = 2
                    lastY = y
                    flag = true
                    timestamps.add(event.timestamp)
                } else if (Math.abs(z) >= minA && (z * lastZ <= 0 || lastAxis != 3)) {
                    // the third axis is entered on the z value and stores z
                    lastAxis = 3
                    lastZ = z
                    flag = true
                    timestamps.add(event.timestamp)
                }
                // Example: gteTimes 2, lteMs 1000, and peaks 600 ms apart give a gap of 600000000
                // ns, which is below 1000000000, so the shake is reached. With gteTimes 1, the
                // first peak alone gives a gap of 0 and is reached at once.
                if (flag && timestamps.size >= gteTimes) {
                    val lastTime = timestamps[timestamps.size - 1]
                    val firstTime = timestamps[timestamps.size - gteTimes]
                    val timestampGap = lastTime - firstTime
                    Logger.debug(TAG, "reach gap $timestampGap $lastTime  $firstTime  minA $minA count $gteTimes gap $lteMs")
                    // Timestamps are nanoseconds, so lteMs is scaled by 1000000 before comparing.
                    val reached = timestampGap < lteMs * 1000000
                    // On success all axis memory is cleared so that the next shake starts fresh.
                    // On failure only the newest peak is kept as the start of a new run.
                    if (reached) {
                        timestamps = ArrayList()
                        lastX = 0f
                        lastY = 0f
                        lastZ = 0f
                        lastAxis = 0
                    } else {
                        timestamps = ArrayList()
                        timestamps.add(event.timestamp)
                    }
                    return reached
                }
            }
            return false
        }

        fun clearTimestamps() {
            timestamps.clear()
        }

        // Ignores events while paused or after a trigger. The twist path filters each sample,
        // updates the extreme and arrow progress, and then checks for a trigger.
        override fun onSensorChanged(event: SensorEvent) {
            if (paused) return
            if (actionDone) return
            when (guideType) {
                0, 1 -> {
                    var angle = computeAngle(event)
                    // computeAngle gives -1 when the device lies too flat; that, or an angle of 0,
                    // drops the reference so that the twist restarts.
                    if (angle <= 0) {
                        lastAngle = -1
                        minAngle = Int.MAX_VALUE
                        return
                    }
                    // Folds angles below 180 up by 360 so that turning through upright stays
                    // continuous. Example: a slight tilt one way gives 354, the other way gives 6,
                    // which becomes 366.
                    if (angle < 180) {
                        angle += 360
                    }
                    // A jump of over 100 degrees from the last accepted angle is discarded without
                    // updating lastAngle.
                    if (Math.abs(angle - lastAngle) > 100 && lastAngle != -1) {
                        return
                    }
                    // For adType 4, samples are throttled to one per 100 ms (100000000 ns) and
                    // must move at least 4 degrees.
                    if (adType == 4) {
                        if (event.timestamp - lastEventTime < 100000000) return
                        if (Math.abs(angle - lastAngle) < 4) return
                    }
                    lastEventTime = event.timestamp
                    lastAngle = angle
                    updateMinAngle(angle)
                    updateProgress(angle)
                    if (isTwistReached(angle, event)) {
                        if (adType == 4) {
                            recordShakeTime(System.currentTimeMillis())
                            // Setting actionDone blocks further events until the posted runnable
                            // runs and resets minAngle, pauses listening and clears actionDone.
                            actionDone = true
                            arrowView?.setProgress(1F)
                            handler.post(object : Runnable {
                                override fun run() {
                                    val current = System.currentTimeMillis()
                                    // Vibration and the callback happen only if more than 1500 ms
                                    // have passed since the last layout change, so a twist caused
                                    // by rotating the screen does not count.
                                    if (Math.abs(startTime - current) > 1500) {
                                        Logger.debug(TAG, "change $startTime current $current gap ${startTime - current}")
                                        vibrator?.vibrate(100)
                                        callback?.onShakeTriggered()
                                    }
                                    minAngle = Int.MAX_VALUE
                                    // Leaves the listener paused after a trigger; events are
                                    // processed again only after resume().
                                    paused = true
                                    actionDone = false
                                }
                            })
                            Logger.debug(TAG, "is twisting")
                        } else {
                            // For other ad types the phone vibrates at once and the callback
                            // follows 100 ms later on the main thread.
                            actionDone = true
                            arrowView?.setProgress(1F)
                            vibrator?.vibrate(100)
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    callback?.onShakeTriggered()
                                    minAngle = Int.MAX_VALUE
                                    paused = true
                                    actionDone = false
                                }
                            }, 100)
                            Logger.debug(TAG, "is twisting")
                        }
                    }
                }
                // After a shake, actionDone stays set and blocks further events until
                // stopListening or pause clears it.
                2 -> if (detectShake(event)) {
                    actionDone = true
                    vibrator?.vibrate(100)
                    callback?.onShakeTriggered()
                    Logger.debug(TAG, "is shaking")
                }
            }
        }

        // For adType 4 the angle must land in a 15-degree band just past rotatedAngle and the
        // recent samples must be spaced realistically. Example with guideType 0, extreme 366 and
        // rotatedAngle 45: the band is 306..321. Other types need only to pass the threshold.
        private fun isTwistReached(angle: Int, event: SensorEvent): Boolean {
            if (adType == 4) {
                val reached = when (guideType) {
                    0 -> angle >= minAngle - rotatedAngle - 15 && angle <= minAngle - rotatedAngle
                    1 -> angle >= minAngle + rotatedAngle && angle <= minAngle + rotatedAngle + 15
                    else -> false
                }
                // Caps the shared list at about 30 entries; clearing it also drops the reference
                // extreme.
                if (timestamps.size > 30) {
                    timestamps.clear()
                    minAngle = Int.MAX_VALUE
                }
                timestamps.add(event.timestamp)
                var result = false
                if (reached) {
                    // Example: actPoints 5 needs at least 5 samples whose first-to-last gap is
                    // between 400 and 1000 ms.
                    val actPoints = if (portrait) actPointsPortrait else actPointsLandScape
                    if (timestamps.size >= actPoints) {
                        val lastTime = timestamps[timestamps.size - 1]
                        val firstTime = timestamps[timestamps.size - actPoints]
                        // Converts the nanosecond gap to milliseconds.
                        val timestampGap = (lastTime - firstTime) / 1000000
                        Logger.debug(TAG, "reach gap $timestampGap last $lastTime  first $firstTime $timestamps")
                        val reached = (actPoints - 1) * 100 <= timestampGap && timestampGap <= 1000
                        result = reached
                        Logger.debug(TAG, "is reach $result")
                    }
                }
                return result
            } else {
                // Example: with extreme 366 and rotatedAngle 45, guideType 0 fires at 321 or below
                // and guideType 1 fires above 411 from its lowest angle.
                return when (guideType) {
                    0 -> angle <= minAngle - rotatedAngle
                    1 -> angle > minAngle + rotatedAngle
                    else -> false
                }
            }
        }

        // Rotation of the device around the screen normal in degrees, -1 when it lies too flat
        private fun computeAngle(event: SensorEvent): Int {
            val values = event.values
            val x = -values[0]
            val y = -values[1]
            val z = -values[2]
            val norm = x * x + y * y
            // Needs the horizontal gravity component to be at least half of z, which means the
            // device is tilted about 26.6 degrees or more from flat. Otherwise it returns -1.
            val res = norm * 4 >= z * z
            return if (res) {
                val roll = Math.atan2(-y.toDouble(), x.toDouble()).toFloat()
                // Converts radians to degrees, measures from 90, and wraps into 0..359. Example:
                // upright portrait gives roll 90, so the angle is 0.
                var angle = 90 - (roll * 57.29578f).roundToInt()
                while (angle >= 360) {
                    angle -= 360
                }
                while (angle < 0) {
                    angle += 360
                }
                angle
            } else {
                -1
            }
        }

        // Seeds the reference from the first sample, then keeps the maximum for guideType 0 or the
        // minimum for guideType 1.
        private fun updateMinAngle(angle: Int) {
            if (minAngle == Int.MAX_VALUE) minAngle = angle
            when (guideType) {
                0 -> if (angle > minAngle) minAngle = angle
                1 -> if (angle < minAngle) minAngle = angle
            }
        }

        // Maps how far the angle has moved from the extreme, as a share of rotatedAngle, onto the
        // arrow animation's progress. It does this only after something has set resumed.
        private fun updateProgress(angle: Int) {
            val type = guideType
            if (!resumed) return
            var radio = -1F
            when (type) {
                0 -> {
                    // Example: extreme 366, angle 344, rotatedAngle 45 gives 22/45, about 0.49.
                    // Beyond the band it clamps to 1, and before it to 0.
                    radio = if (minAngle - rotatedAngle <= angle && minAngle >= angle) {
                        (minAngle - angle).toFloat() / rotatedAngle
                    } else if (angle > minAngle || angle >= minAngle - rotatedAngle) {
                        0F
                    } else {
                        1F
                    }
                }
                1 -> {
                    radio = if (minAngle <= angle && minAngle + rotatedAngle >= angle) {
                        (angle - minAngle).toFloat() / rotatedAngle
                    } else if (angle > minAngle && angle > minAngle + rotatedAngle) {
                        1F
                    } else {
                        0F
                    }
                }
            }
            if (radio >= 0) {
                arrowView?.setProgress(radio)
            }
        }
    }

    /**
     * Set by resume() and by the start of any guide animation; it gates arrow progress updates and
     * the landscape layout.
     */
    private var resumed = false

    /**
     * Unregisters the listener and resets the twist reference and the trigger flag. It does not
     * clear paused.
     */
    private fun stopListening() {
        Logger.debug(TAG, "checkAct unregisterListener $listening")
        listening = false
        minAngle = Int.MAX_VALUE
        sensorManager?.unregisterListener(sensorListener)
        actionDone = false
    }

    /**
     * Stops processing and unregisters the sensor. The sensor is registered again only when
     * onTimeChanged next falls inside the interaction window.
     */
    fun pause() {
        Logger.debug(TAG, "pause")
        paused = true
        resumed = false
        actionDone = false
        phoneView?.pauseAnimation()
        stopListening()
    }

    /**
     * Re-enables event processing and resets the arrow. It does not register the sensor itself.
     */
    fun resume() {
        Logger.debug(TAG, "resume")
        paused = false
        resumed = true
        arrowView?.setProgress(0F)
        phoneView?.resumeAnimation()
    }

    /**
     * No-op until non-null params have been set. It hides the container and stops both animations
     * but leaves the sensor as it is.
     */
    fun dismiss() {
        Logger.debug(TAG, "dismiss")
        if (params == null) return
        shown = false
        resumed = false
        container?.visibility = View.GONE
        arrowView?.pauseAnimation()
        phoneView?.pauseAnimation()
    }

    /**
     * Whether the guide is currently displayed, updated by updateVisibility and dismiss.
     */
    @Volatile
    private var shown = false

    fun isShown(): Boolean {
        return shown
    }

    /**
     * Hides the guide before titleStartTime. Inside the window it shows it once, starting the fade
     * and animations. After titleEndTime it dismisses it if it is still visible.
     */
    private fun updateVisibility(current: Int) {
        Logger.debug(TAG, "checkUI $current $shown  $container")
        if (current < titleStartTime) {
            Logger.debug(TAG, "checkUI gone $current")
            container?.visibility = View.GONE
            shown = false
        } else if (titleStartTime <= current && titleEndTime >= current) {
            if (!shown) {
                shown = true
                container?.visibility = View.VISIBLE
                alphaAnimator?.start()
                arrowView?.playAnimation()
                phoneView?.playAnimation()
                Logger.debug(TAG, "checkUI show $current")
            }
        } else if (current > titleEndTime) {
            if (isShown() || container?.visibility == View.VISIBLE) {
                Logger.debug(TAG, "checkUI dismiss $current")
                dismiss()
            }
        }
    }

    /**
     * Stores the orientation and resizes the guide for it. Both layouts also restart the twist
     * state and startTime.
     */
    fun setPortrait(portrait: Boolean, context: Context) {
        this.portrait = portrait
        if (portrait) {
            applyPortraitLayout(context)
        } else {
            applyLandscapeLayout(context)
        }
    }

    /**
     * Keeps the container and a weak context. It builds the views now only if parameters have
     * already arrived; otherwise setParams does it.
     */
    fun setAdContainer(rootView: ViewGroup) {
        Logger.debug(TAG, "setAdContainer")
        container = rootView
        contextRef = WeakReference(rootView.context)
        if (params != null) {
            initView(rootView, adType, guideType)
        }
    }

    // Registers the sensor listener only inside the interaction time window
    private fun updateListening(current: Int) {
        // Repeated calls inside the window register only once because listening is checked first.
        if (current < interTouchTime) {
            stopListening()
        } else if (interTouchTime <= current && interTouchEndTime >= current) {
            if (!listening) {
                contextRef?.get()?.let { registerSensor(it) }
            }
        } else if (current > interTouchEndTime) {
            stopListening()
        }
    }

    /**
     * Host-driven clock. Visibility is updated before sensor registration on each tick.
     */
    fun onTimeChanged(current: Int) {
        updateVisibility(current)
        updateListening(current)
    }

    fun setCallback(callback: ShakeCallback) {
        this.callback = callback
    }

    /**
     * Reads settings from the map, and missing keys fall back to these defaults. minA 10, gteTimes
     * 1 and guideType 0 differ from the field initializers. Each present value is cast directly to
     * Int or String.
     */
    fun setParams(params: Map<String, Any>?) {
        if (params != null) {
            this.params = params
            adType = if (params["adType"] != null) params["adType"] as Int else -1
            guideType = if (params["guideType"] != null) params["guideType"] as Int else 0
            titleStartTime = if (params["titleStartTime"] != null) params["titleStartTime"] as Int else 0
            titleEndTime = if (params["titleEndTime"] != null) params["titleEndTime"] as Int else 0
            interTouchTime = if (params["interTouchTime"] != null) params["interTouchTime"] as Int else 0
            interTouchEndTime = if (params["interTouchEndTime"] != null) params["interTouchEndTime"] as Int else 0
            rotatedAngle = if (params["rotatedAngle"] != null) params["rotatedAngle"] as Int else 45
            creativeTitle = if (params["creativeTitle"] != null) params["creativeTitle"] as String else ""
            minA = if (params["minA"] != null) params["minA"] as Int else 10
            gteTimes = if (params["gteTimes"] != null) params["gteTimes"] as Int else 1
            lteMs = if (params["lteMs"] != null) params["lteMs"] as Int else 1000
            hugeType = if (params["hugeType"] != null) params["hugeType"] as String else "video"
            actPointsPortrait = if (params["actPointsPortrait"] != null) params["actPointsPortrait"] as Int else 5
            actPointsLandScape = if (params["actPointsLandScape"] != null) params["actPointsLandScape"] as Int else 5
            Logger.debug(TAG, params)
        }
        // Builds the views if the container is already known. A null map still reaches initView
        // with the current settings.
        container?.let {
            initView(it, adType, guideType)
        }
    }

    /**
     * Landscape sizing runs only when resumed, the context is an Activity, and params are set. It
     * resets startTime, the timestamps, the extreme and the arrow before shrinking margins, sizes
     * and text.
     */
    private fun applyLandscapeLayout(context: Context) {
        if (!resumed) return
        if (context !is Activity) return
        if (params == null) return
        startTime = System.currentTimeMillis()
        sensorListener.clearTimestamps()
        minAngle = Int.MAX_VALUE
        arrowView?.setProgress(0F)
        val contentLp = contentView?.layoutParams as RelativeLayout.LayoutParams?
        contentLp?.bottomMargin = DimenUtils.dipToPx(context, 47f)
        val arrowLp = arrowView?.layoutParams as RelativeLayout.LayoutParams?
        arrowLp?.let {
            arrowLp.width = DimenUtils.dipToPx(context, 54f)
            arrowLp.height = DimenUtils.dipToPx(context, 18f)
            arrowLp.bottomMargin = DimenUtils.dipToPx(context, 1f)
        }
        val phoneLp = phoneView?.layoutParams as RelativeLayout.LayoutParams?
        phoneLp?.let {
            phoneLp.width = DimenUtils.dipToPx(context, 43f)
            phoneLp.height = DimenUtils.dipToPx(context, 44f)
            phoneLp.bottomMargin = DimenUtils.dipToPx(context, 3f)
        }
        guideText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        val guideLp = guideText?.layoutParams as RelativeLayout.LayoutParams?
        guideLp?.bottomMargin = DimenUtils.dipToPx(context, 7f)
        titleText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        contentView?.invalidate()
    }

    /**
     * Portrait counterpart, with larger sizes and margins. Unlike landscape it does not require
     * resumed.
     */
    private fun applyPortraitLayout(context: Context) {
        if (context !is Activity) return
        if (params == null) return
        startTime = System.currentTimeMillis()
        sensorListener.clearTimestamps()
        minAngle = Int.MAX_VALUE
        arrowView?.setProgress(0F)
        val contentLp = contentView?.layoutParams as RelativeLayout.LayoutParams?
        contentLp?.bottomMargin = DimenUtils.dipToPx(context, 77f)
        val arrowLp = arrowView?.layoutParams as RelativeLayout.LayoutParams?
        arrowLp?.let {
            arrowLp.width = DimenUtils.dipToPx(context, 90f)
            arrowLp.height = DimenUtils.dipToPx(context, 29f)
            arrowLp.bottomMargin = DimenUtils.dipToPx(context, 5f)
        }
        val phoneLp = phoneView?.layoutParams as RelativeLayout.LayoutParams?
        phoneLp?.let {
            phoneLp.width = DimenUtils.dipToPx(context, 77f)
            phoneLp.height = DimenUtils.dipToPx(context, 80f)
            phoneLp.bottomMargin = DimenUtils.dipToPx(context, 9f)
        }
        guideText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        val guideLp = guideText?.layoutParams as RelativeLayout.LayoutParams?
        guideLp?.bottomMargin = DimenUtils.dipToPx(context, 12f)
        titleText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        contentView?.invalidate()
    }

    /**
     * Fetches the vibrator and sensor manager lazily on first use, then registers for the default
     * accelerometer at normal rate.
     */
    private fun registerSensor(context: Context) {
        Logger.debug(TAG, "checkAct registerListener $listening")
        listening = true
        if (vibrator == null) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (sensorManager == null) {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        val sm = sensorManager
        if (sm != null) {
            sm.registerListener(sensorListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        } else {
            Logger.error(TAG, "Cannot Register Listener")
        }
    }

    /**
     * Returns early when params are null. Otherwise it hides the guide, drops the Lottie
     * references and params, and unregisters the sensor. Clearing viewInited lets a later
     * setParams and container pair build the views again.
     */
    fun destroy() {
        Logger.debug(TAG, "destroy")
        if (params == null) return
        dismiss()
        phoneView = null
        arrowView = null
        params = null
        stopListening()
        viewInited = false
    }

    /**
     * Layout per ad type; -1 for any other type, which initView does not inflate.
     */
    private fun getLayoutRes(adType: Int): Int {
        var layoutId = -1
        layoutId = when (adType) {
            1 -> R.layout.shake_guide_layout_splash
            2 -> R.layout.shake_guide_layout_huge
            3 -> R.layout.shake_guide_layout_flow
            4 -> R.layout.shake_guide_layout_roll
            else -> -1
        }
        return layoutId
    }

    /**
     * Only types 1, 3 and 4 add the inflated guide, filling the parent. For type 2 the container
     * itself is the guide view.
     */
    private fun addViewToGroup(parentView: ViewGroup, view: View, adType: Int) {
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        when (adType) {
            1, 3, 4 -> parentView.addView(view, params)
        }
    }

    /**
     * Builds the guide once per viewInited cycle. Type 2 uses the container directly, while 1, 3
     * and 4 clear the container and inflate their layout. It then wires the shake view (guideType
     * 2) or the twist view (any other value).
     */
    private fun initView(container: ViewGroup, adType: Int, guideType: Int) {
        Logger.debug(TAG, "initView")
        // viewInited is set before the adType check, so a call with adType -1 still marks the
        // views as built.
        if (container.context == null || viewInited) return
        viewInited = true
        if (adType == -1) return
        var view: View? = null
        if (adType == 2) {
            view = container
        } else if (adType == 1 || adType == 3 || adType == 4) {
            container.removeAllViews()
            val inflater = LayoutInflater.from(container.context)
            val id = getLayoutRes(adType)
            view = inflater.inflate(id, container, false)
        }
        when (guideType) {
            2 -> {
                if (view != null) {
                    initShakeView(view)
                }
            }
            else -> {
                if (view != null) {
                    initTwistView(view, guideType)
                }
            }
        }
        // Splash and type 4 guides with a later title start are kept invisible until
        // updateVisibility shows them.
        if (adType == 1 || adType == 4) {
            if (titleStartTime > 1) {
                Logger.debug(TAG, " mShakeTitleTime $titleStartTime view $contentView")
                this.container?.visibility = View.INVISIBLE
            }
        }
        if (view != null) {
            addViewToGroup(container, view, adType)
        }
        // A type 2 guide whose hugeType is not "video" and whose title starts early is shown at
        // once, as if time 1 had been reached.
        if (titleStartTime < 2 && this.adType == 2 && hugeType != "video") {
            updateVisibility(1)
        }
    }

    /**
     * Finds the shake views, sets the title (a fixed default when creativeTitle is empty), and
     * prepares a 300 ms fade-in. It starts the phone animation on repeat, using a different
     * animation file for splash.
     */
    private fun initShakeView(view: View) {
        Logger.debug(TAG, "initShakeView")
        if (adType != 1) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callback?.onClick()
                }
            })
        }
        if (adType == 1) contentView = view.findViewById(R.id.ad_shake_content)
        guideRoot = view.findViewById(R.id.ad_shake_root)
        phoneView = view.findViewById(R.id.ad_shake_view)
        titleText = view.findViewById(R.id.ad_shake_text)
        alphaAnimator = ObjectAnimator.ofFloat(guideRoot, View.ALPHA, 0.0f, 1.0f)
        alphaAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            // When the fade begins, the phone animation is reset to its first frame and paused.
            override fun onAnimationStart(animation: Animator?) {
                phoneView?.setProgress(0F)
                phoneView?.pauseAnimation()
            }
        })
        alphaAnimator?.setDuration(300)
        guideRoot?.visibility = View.VISIBLE
        titleText?.text = if (TextUtils.isEmpty(creativeTitle)) "摇一摇进入详情页面" else creativeTitle
        phoneView?.let {
            it.setImageAssetsFolder("images")
            val fileName = if (adType == 1) {
                "lottie/guide_shake.json"
            } else {
                "lottie/guide_shake_new.json"
            }
            it.setAnimation(fileName)
            it.addAnimatorListener(ShakeViewAnimListener(it, this))
            // -1 makes the Lottie animation repeat indefinitely.
            it.setRepeatCount(-1)
            it.visibility = View.VISIBLE
            it.playAnimation()
        }
    }

    /**
     * Marks the guide resumed when the phone animation starts, and rewinds and hides the view when
     * it ends.
     */
    private class ShakeViewAnimListener(private val view: LottieAnimationView,
                                        private val guide: ShakeGuide)
        : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator?) {
            guide.phoneView?.setProgress(0F)
        }

        override fun onAnimationEnd(animation: Animator?) {
            Logger.debug(guide.TAG, "onAnimationEnd " + guide.adType)
            view.setProgress(0F)
            view.visibility = View.GONE

        }

        override fun onAnimationStart(animation: Animator?) {
            Logger.debug(guide.TAG, "onAnimationStart " + guide.adType)
            guide.resumed = true
        }
    }

    /**
     * Finds the twist views and picks left-turn or right-turn animations from guideType 0 or any
     * other value. The arrow is not looped; its progress is driven by updateProgress.
     */
    private fun initTwistView(view: View, guideType: Int) {
        Logger.debug(TAG, "initTwistView")
        if (adType != 1 && adType != 4) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callback?.onClick()
                }
            })
        }
        if (adType == 1 || adType == 4) {
            contentView = view.findViewById(R.id.ad_twist_content)
        }
        guideRoot = view.findViewById(R.id.ad_twist_root)
        arrowView = view.findViewById(R.id.ad_twist_arrow)
        phoneView = view.findViewById(R.id.ad_twist_view)
        guideText = view.findViewById(R.id.ad_twist_guide)
        titleText = view.findViewById(R.id.ad_twist_text)

        // Type 4 gets no fade animator, so updateVisibility shows it without a fade.
        alphaAnimator = if (adType == 4) {
            null
        } else {
            ObjectAnimator.ofFloat(guideRoot, View.ALPHA, 0.0f, 1.0f)
        }
        alphaAnimator?.duration = 300
        guideRoot?.visibility = View.VISIBLE

        // Type 4 titles over 14 characters are cut to 14 plus "...". Because the field is
        // overwritten, a second call keeps the same result.
        if (adType == 4 && creativeTitle.length > 14) {
            creativeTitle = creativeTitle.substring(0, 14) + "..."
        }
        titleText?.text = creativeTitle

        arrowView?.let {
            it.setImageAssetsFolder("images")
            val fileName = if (guideType == 0)
                "lottie/guide_arrow_l.json" else "lottie/guide_arrow_r.json"
            it.setAnimation(fileName)
            it.addAnimatorListener(ArrowAnimListener(it, this, guideType))
            it.visibility = View.VISIBLE
        }

        phoneView?.let {
            it.setImageAssetsFolder("images")
            val fileName = if (this.guideType == 0)
                "lottie/guide_twist_phone_l.json" else "lottie/guide_twist_phone_r.json"
            it.setAnimation(fileName)
            it.addAnimatorListener(TwistAnimListener(it, this))
            it.setRepeatCount(-1)
            it.visibility = View.VISIBLE
        }
    }

    /**
     * The arrow is only a progress indicator. On start it marks the guide resumed, pauses, and
     * rewinds to frame 0 so that only setProgress moves it.
     */
    private class ArrowAnimListener(
            private val view: LottieAnimationView,
            private val guide: ShakeGuide, guideType: Int)
        : AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator?) {
            view.setProgress(0F)
        }

        override fun onAnimationEnd(animation: Animator?) {
            view.setProgress(0F)
            view.visibility = View.GONE
        }

        override fun onAnimationStart(animation: Animator?) {
            Logger.debug(guide.TAG, "onAnimationStart " + guide.adType)
            guide.resumed = true
            view.pauseAnimation()
            view.setProgress(0F)
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Phone animation listener: marks the guide resumed on start, and rewinds on cancel or end,
     * also hiding the view on end.
     */
    private class TwistAnimListener(private val view: LottieAnimationView,
                                    private val guide: ShakeGuide)
        : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            guide.resumed = true
        }

        override fun onAnimationCancel(animation: Animator?) {
            view.setProgress(0F)
        }

        override fun onAnimationEnd(animation: Animator?) {
            view.setProgress(0F)
            view.visibility = View.GONE
        }
    }

    companion object {
        fun recordShakeTime(time: Long) {}
    }
}
