package org.velreren.basecore.widget.shake

/** Told by ShakeGuide when the phone was shaken or twisted far enough, or the guide was tapped. */
interface ShakeCallback {
    fun onShakeTriggered()

    fun onClick()

    fun onGuideShow()
}
