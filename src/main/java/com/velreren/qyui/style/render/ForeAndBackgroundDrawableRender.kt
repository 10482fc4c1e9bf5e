/*
 * Turns style values such as fill, stroke, corner radii, pressed and selected colors, ripple,
 * gradients and shadow into view backgrounds. renderBackground first tries
 * applyRadiusAndBackground, a fast path limited to a plain fill plus one uniform radius done with
 * outline clipping. If that declines, the full path runs inline or on RenderScheduler, depending
 * on the BG_RENDER switch. For a SimpleDraweeView, corners and border go into the Drawee
 * hierarchy's RoundingParams, and pressed, selected and ripple drawables go into its overlay
 * image; other views get a single background drawable. When the full path is scheduled, drawables
 * are built on the worker and attached through view.post.
 */
package com.velreren.qyui.style.render

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.view.ViewCompat
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.CardPerformanceSwitch
import com.velreren.qyui.debug.QyuiDebug
import com.velreren.qyui.utils.RenderLog
import com.velreren.qyui.utils.ViewBackgroundUtils
import com.velreren.qyui.drawable.cache.DrawableCacheHelper
import com.velreren.qyui.style.drawable.ShadowGradientBuilder
import com.velreren.qyui.style.drawable.ShapeDrawableBuilder
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.render.scheduler.RenderScheduler
import com.velreren.qyui.style.unit.StyleUnit
import kotlin.math.abs

class ForeAndBackgroundDrawableRender {

    /**
     * Thrown only by toGradientOrientation, and only when QyuiDebug reports a debug build.
     */
    class DrawableRenderException(s: String) : RuntimeException(s)

    companion object {
        /**
         * Read only by the normalDrawable condition in applyDraweeBackgroundImpl; when true, a
         * background shape is built even if only radii are set.
         */
        private var sLegacyLayerEnabled: Boolean = false

        /**
         * Returns null when all three inputs are null, so callers can pass the result straight on
         * as "no drawable".
         */
        fun createStateListDrawable(normal: Drawable?, active: Drawable?, pressed: Drawable?): StateListDrawable? {
            if (normal == null && active == null && pressed == null) {
                return null
            }
            return StateListDrawable().also {
                // don't change the order ...
                if (active != null) {
                    // StateListDrawable shows the first entry whose state set matches. Active
                    // therefore comes first, then pressed, then plain enabled, with the empty set
                    // last as the catch-all. For example, a view that is both selected and pressed
                    // shows active.
                    it.addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_selected), active)
                    it.addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked), active)
                }
                if (pressed != null) {
                    it.addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), pressed)
                }
                if (normal != null) {
                    it.addState(intArrayOf(android.R.attr.state_enabled), normal)
                    it.addState(intArrayOf(), normal)
                } else {
                    // A cached color drawable stands in when no normal drawable is given, so the
                    // enabled and default states still resolve to an entry.
                    val empty = DrawableCacheHelper.getColorDrawable()
                    it.addState(intArrayOf(android.R.attr.state_enabled), empty)
                    it.addState(intArrayOf(), empty)
                }
            }
        }
    }

    /**
     * Entry point. For drawee views, overlayColor reaches the fast path, and a non-null value
     * makes it decline. For other views the fast path gets null instead, so overlayColor never
     * blocks it there. The full path gets postToUIThread=false when scheduled, which makes it hand
     * results to view.post, and true when it runs inline.
     */
    fun renderBackground(view: View,
                         overlayColor:Int?,
                         fillColor: Int?,
                         selectedColor: Int?,
                         strokeColor: Int?,
                         strokeWidth: Int?,
                         radii: FloatArray?,
                         @Px radius: Float?,
                         @ColorInt rippleColor: Int?,
                         @ColorInt pressedColor: Int?,
                         @ColorInt pressedStrokeColor: Int?,
                         @Px pressedStrokeWidth: Int?,
                         pressedRadii: FloatArray?,
                         pressedRadius: Float?,
                         gradient: StyleUnit?,
                         insetGradient: StyleUnit?,
                         shadow: BackgroundShadow?) {

        if (view is SimpleDraweeView) {
            val applyRadiusAndBackground = applyRadiusAndBackground(view, overlayColor, fillColor, selectedColor, strokeColor, strokeWidth, radii, radius, rippleColor, pressedColor, pressedStrokeColor, pressedStrokeWidth, pressedRadii, pressedRadius, gradient, insetGradient, shadow)
            if (!applyRadiusAndBackground) {
                // With BG_RENDER on, drawable building moves to RenderScheduler. The view itself
                // is only touched later, inside the posted Runnables.
                if (CardPerformanceSwitch.IMPL.isEnabled(CardPerformanceSwitch.SwitchEnum.BG_RENDER)) {
                    RenderScheduler.execute(Runnable {
                        applyDraweeBackgroundImpl(view, overlayColor, fillColor, selectedColor, strokeColor, strokeWidth, radii, radius, rippleColor, pressedColor, pressedStrokeColor, pressedStrokeWidth, pressedRadii, pressedRadius, gradient, insetGradient, shadow, false)
                    })

                } else {
                    applyDraweeBackgroundImpl(view, overlayColor, fillColor, selectedColor, strokeColor, strokeWidth, radii, radius, rippleColor, pressedColor, pressedStrokeColor, pressedStrokeWidth, pressedRadii, pressedRadius, gradient, insetGradient, shadow, true)
                }
            }
        } else {
            val appliedRadiusAndBackground = applyRadiusAndBackground(view, null, fillColor, selectedColor, strokeColor, strokeWidth, radii, radius, rippleColor, pressedColor, pressedStrokeColor, pressedStrokeWidth, pressedRadii, pressedRadius, gradient, insetGradient, shadow)
            if (!appliedRadiusAndBackground) {
                if (CardPerformanceSwitch.IMPL.isEnabled(CardPerformanceSwitch.SwitchEnum.BG_RENDER)) {
                    RenderScheduler.execute(Runnable {
                        applyViewBackground(view, overlayColor, fillColor, selectedColor, strokeColor, strokeWidth, radii, radius, rippleColor, pressedColor, pressedStrokeColor, pressedStrokeWidth, pressedRadii, pressedRadius, gradient, insetGradient, shadow, false)
                    })
                } else {
                    applyViewBackground(view, overlayColor, fillColor, selectedColor, strokeColor, strokeWidth, radii, radius, rippleColor, pressedColor, pressedStrokeColor, pressedStrokeWidth, pressedRadii, pressedRadius, gradient, insetGradient, shadow, true)
                }
            }
        }
    }

    /**
     * Acts only on RoundingParamsCompat, which is the type applyDraweeBackgroundImpl creates when
     * the hierarchy had no params, so rounding set by other code is left alone. It clears the
     * border, every corner radius and circle mode. The params are reassigned only if something
     * changed; for example, radii [8,8,8,8,0,0,0,0] become all zero and set dirty.
     */
    fun resetRounding(view: SimpleDraweeView, keepRounding: Boolean) {
        if (!keepRounding) {
            val hierarchy = view.hierarchy
            if (hierarchy != null) {
                val roundingParams = hierarchy.roundingParams
                if (roundingParams is RoundingParamsCompat) {
                    roundingParams.also {
                        var dirty = false
                        if (it.borderColor != Color.TRANSPARENT && it.borderWidth != 0F) {
                            it.setBorder(Color.TRANSPARENT, 0F)
                            // Padding is cleared with the border because applyDraweeBackgroundImpl
                            // sets the padding to the stroke width.
                            it.setPadding(0F)
                            dirty = true
                        }
                        // The radii array is zeroed in place, and the reassignment below makes the
                        // hierarchy pick up the change.
                        it.cornersRadii?.also { cornersRadii ->
                            cornersRadii.forEachIndexed { index, fl ->
                                if (fl != 0F) {
                                    cornersRadii[index] = 0F
                                    dirty = true
                                }
                            }
                        }
                        if (it.roundAsCircle) {
                            it.setRoundAsCircle(false)
                            dirty = true
                        }
                        if (dirty) {
                            hierarchy.roundingParams = it
                            view.hierarchy = hierarchy
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds normal, pressed and selected shapes, merges them into a state list, optionally wraps
     * that in a ripple, then sets the background and outline clipping.
     */
    private fun applyViewBackground(
            view: View,
            overlayColor:Int?,
            fillColor: Int?,
            selectedColor: Int?,
            strokeColor: Int?,
            strokeWidth: Int?,
            radii: FloatArray?,
            @Px radius: Float?,
            @ColorInt rippleColor: Int?,
                         @ColorInt pressedColor: Int?,
                         @ColorInt pressedStrokeColor: Int?,
                         @Px pressedStrokeWidth: Int?,
                         pressedRadii: FloatArray?,
                         pressedRadius: Float?,
                         gradient: StyleUnit?,
                         insetGradient: StyleUnit?,
                         shadow: BackgroundShadow?,
                         postToUIThread: Boolean) {

        // Neither overlayColor nor shadow is checked here, so a fill plus a shadow alone is set as
        // a plain color. If fillColor is also null, the existing background is kept unchanged.
        if (pressedColor == null && rippleColor == null && strokeColor == null && selectedColor == null
                && pressedStrokeColor == null && strokeWidth == null && pressedStrokeWidth == null
                && radius == null && pressedRadius == null && pressedRadii == null && radii == null
        && gradient == null && insetGradient == null) {
            if (fillColor != null) {
                if (postToUIThread) {
                    ViewBackgroundUtils.setBackgroundColor(view, fillColor)
                } else {
                    view.post(ViewColorTask(view, fillColor))
                }
            }
            return
        }

        val normalDrawable = createDrawable(strokeColor, strokeWidth, radii, radius,  fillColor, gradient, shadow)
        // With an insetGradient and a positive stroke width, the normal shape is replaced by a
        // gradient ring layered under an inset inner shape.
        val stroke = applyStrokeInset(normalDrawable, strokeWidth, radii, radius, insetGradient)

        // Missing pressed values fall back to the normal ones, except pressedRadius, which has no
        // fallback. For example, if only radius is set, the pressed shape falls through to
        // pressedRadii ?: radii, both null, and gets square corners.
        val pressed = if (pressedStrokeColor != null || pressedStrokeWidth != null || pressedRadii != null || pressedRadius != null
                || pressedColor != null) {
            createDrawable(pressedStrokeColor ?: strokeColor, pressedStrokeWidth
                    ?: strokeWidth, pressedRadii ?: radii, pressedRadius, pressedColor
                    ?: fillColor)
        } else {
            null
        }

        // The selected shape reuses the normal stroke and corners with selectedColor as its fill;
        // gradient and shadow are not applied.
        val active = if (selectedColor != null) {
            createDrawable(strokeColor, strokeWidth, radii, radius, selectedColor)
        } else {
            null
        }

        var background: Drawable? = createStateListDrawable(stroke, active, pressed)

        // Clipping to the outline is wanted only when corners exist; a large pressed ripple turns
        // it off below.
        var clip = radii != null || radius != null

        if (rippleColor != null) {
            // A pressedRadius larger than radius (null counts as 0) swaps the whole state list for
            // a bare ripple of that radius. For example, radius 8 and pressedRadius 20 give 20 >
            // 8. Clipping is dropped so the outline does not cut the ripple.
            if (pressedRadius != null && pressedRadius.compareTo(radius ?: 0F) > 0) {
                clip = false
                background = createRippleDrawable(rippleColor, pressedRadius)
            } else {
                // The mask has the same shape as the normal drawable so the ripple stays inside
                // the rounded corners; only its alpha matters, which is why any opaque color such
                // as black works.
                val maskDrawable = createDrawable(strokeColor, strokeWidth, radii, radius, Color.BLACK)
                background = createRipple(rippleColor, background, maskDrawable)
            }
        }

        // clipToOutline is written only when some radius property is set; otherwise the view keeps
        // its current value.
        if (postToUIThread) {
            setBackgroundIfChanged(view, background)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (radius != null
                            || radii != null || pressedRadii != null || pressedRadius != null)) {
                view.clipToOutline = clip
            }
        } else {
            view.post(Runnable {
                setBackgroundIfChanged(view, background)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (radius != null
                                || radii != null || pressedRadii != null || pressedRadius != null)) {
                    view.clipToOutline = clip
                }
            })
        }
    }

    /**
     * Marker subclass that tells params made here apart from params set elsewhere; only instances
     * of it are reset or cleared by this class.
     */
    private class RoundingParamsCompat : RoundingParams()

    /**
     * The background gets the fill, gradient and shadow shape. Corners and border go through
     * RoundingParams so the image itself is rounded. Pressed, selected, ripple and overlay color
     * go into the overlay image, which draws above the picture.
     */
    private fun applyDraweeBackgroundImpl(
                         view: SimpleDraweeView,
                         overlayColor:Int?,
                         fillColor: Int?,
                         selectedColor: Int?,
                         strokeColor: Int?,
                         strokeWidth: Int?,
                         radii: FloatArray?,
                         @Px radius: Float?,
                         @ColorInt rippleColor: Int?,
                         @ColorInt pressedColor: Int?,
                         @ColorInt pressedStrokeColor: Int?,
                         @Px pressedStrokeWidth: Int?,
                         pressedRadii: FloatArray?,
                         pressedRadius: Float?,
                         gradient: StyleUnit?,
                         insetGradient: StyleUnit?,
                         shadow: BackgroundShadow?,
                         postToUIThread: Boolean){

        /**
         * Unlike the plain-view check, overlayColor is included here, while insetGradient and
         * shadow are not.
         */
        if (overlayColor == null
                && pressedColor == null
                && rippleColor == null
                && strokeColor == null
                && selectedColor == null
                && pressedStrokeColor == null
                && strokeWidth == null
                && pressedStrokeWidth == null
                && radius == null
                && pressedRadius == null
                && radii == null
                && pressedRadii == null
                && gradient == null) {
            if (fillColor != null) {
                if (postToUIThread) {
                    ViewBackgroundUtils.setBackgroundColor(view, fillColor)
                } else {
                    view.post(DraweeColorTask(view, fillColor))
                }
            }
            return
        }

        /**
         * With radii set and no fill, gradient or shadow, the corners come from RoundingParams
         * alone, so no background shape is built. Since radii is non-null, the last clause reduces
         * to !sLegacyLayerEnabled.
         */
        val normalDrawable = if (radii != null && fillColor == null && gradient == null && shadow == null
                && (!sLegacyLayerEnabled || radii == null)) {
            null
        } else {
            createDrawable(null, null, radii, radius, fillColor, gradient, shadow)
        }

        val stroke = applyStrokeInset(normalDrawable, strokeWidth, radii, radius, insetGradient)

        // fill color of the pressed state, only set when a pressed style is given
        var pressedFillColor: Int? = null
        /**
         * pressedFillColor is recorded so the hierarchy task below knows a pressed state exists
         * and an overlay is needed.
         */
        val pressed = if (pressedStrokeColor != null || pressedStrokeWidth != null || pressedRadii != null || pressedRadius != null
                || pressedColor != null) {
            pressedFillColor = pressedColor ?: fillColor
            createDrawable(pressedStrokeColor ?: strokeColor, pressedStrokeWidth
                    ?: strokeWidth, pressedRadii ?: radii, pressedRadius, pressedFillColor)
        } else {
            null
        }

        val active = if (selectedColor != null) {
            // The strokeWidth is null, so createDrawable skips the stroke and this becomes a plain
            // selectedColor fill shaped by the corners.
            createDrawable(strokeColor = Color.TRANSPARENT,
                    strokeWidth = null,
                    radii = radii,
                    radius = radius,
                    fillColor = selectedColor)
        } else {
            null
        }

        /**
         * Holds what becomes the view background; the hierarchy task may replace it with a ripple.
         */
        var badge: Drawable? = stroke

        /**
         * All hierarchy changes run in one Runnable so they happen together, either inline or as
         * one posted task. When posted, the background update inside is posted once more and lands
         * after the hierarchy change.
         */
        val hierarchyTask = Runnable {
        view.hierarchy?.also {
            var rp = it.roundingParams
            // New params are created only when stroke width or radii need them. The later rp!!
            // calls sit only under the radii or strokeWidth conditions, so rp is non-null there.
            if (rp == null && (strokeWidth != null || radii != null)) {
                rp = RoundingParamsCompat()
            }
            if (radii != null) {
                val lp = view.layoutParams
                if (lp != null) {
                    // Circle mode needs the layout size. Without layoutParams the corners are left
                    // unchanged, but the overlay color below is still applied.
                    if (radius != null && this.isCircleShape(radius, lp.width, lp.height)) {
                        rp!!.setRoundAsCircle(true)
                    } else {
                        rp!!.setCornersRadii(radii)
                    }
                }
                if (fillColor != null) {
                    // In Fresco, setting an overlay color switches rounding to overlay-color mode,
                    // which paints the area outside the corners with fillColor instead of clipping
                    // the bitmap.
                    rp!!.setOverlayColor(fillColor)
                } else {
                    // Without a fill, on API 29+ in an Activity whose intent carries a true
                    // "_is_splash" extra, the overlay color is white; otherwise it is left as it
                    // was.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (view.context is Activity) {
                            val context = view.context
                            val i = (context as Activity).intent
                            if (i != null) {
                                val isSplash = i.getBooleanExtra("_is_splash",
                                        false)
                                if (isSplash) {
                                    rp!!.setOverlayColor(Color.WHITE)
                                }
                            }
                        }
                    }
                }
            } else if (rp is RoundingParamsCompat) {
                // With no radii, params made here are cleared so corners from an earlier render do
                // not stay.
                rp.setRoundAsCircle(false)
                rp.setCornersRadius(0F)
            }

            if (strokeWidth != null && strokeColor != null) {
                // The padding equals the stroke width so the image sits inside the border.
                rp!!.setBorder(strokeColor, strokeWidth.toFloat())

                // On API 29+ in an Activity with overlay-color rounding, padding is added only
                // when the intent exists and "_is_splash" is false. A null intent means no
                // padding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && view.context is Activity
                        && rp.roundingMethod == RoundingParams.RoundingMethod.OVERLAY_COLOR) {
                    val context = view.context
                    val i = (context as Activity).intent

                    if (i != null) {
                        val isSplash = i.getBooleanExtra("_is_splash",
                                false)
                        if (!isSplash) {
                            rp.setPadding(strokeWidth.toFloat())
                        }
                    }
                } else {
                    rp.setPadding(strokeWidth.toFloat())
                }
            } else if (rp is RoundingParamsCompat) {
                // Without a stroke, the border and padding left on params made here are cleared.
                rp.setBorder(Color.TRANSPARENT, 0F)
                rp.setPadding(0F)
            }

            // Clip only when there are corners and a background drawable to clip.
            var clip = radii != null && badge != null

            // An overlay is built only for a ripple, corners, a pressed state or an overlay color.
            if (rippleColor != null || radii != null || pressedFillColor != null || overlayColor != null) {
                // The normal overlay is the stroke shape filled with overlayColor. It is null when
                // neither a stroke nor an overlay color is set, so the state list then holds only
                // active and pressed.
                val normal = if (strokeColor == null && strokeWidth == null && overlayColor == null) {
                    null
                } else {
                    createDrawable(strokeColor, strokeWidth, radii, radius, overlayColor)
                }
                val overlayDrawable = createStateListDrawable(normal, active, pressed)
                if (rippleColor != null) {
                    if (pressedRadius != null && pressedRadius.compareTo(radius
                                    ?: 0F) > 0) {
                        // The large-radius ripple becomes the view background, and the overlay
                        // image is not changed in this branch.
                        clip = false
                        badge = createRippleDrawable(rippleColor, pressedRadius)
                    } else {
                        val maskDrawable = createDrawable(strokeColor, strokeWidth, radii, radius, Color.BLACK)
                        // In this branch the overlay is the ripple over the state list built above.
                        it.setOverlayImage(createRipple(rippleColor, overlayDrawable, maskDrawable))
                    }
                } else if (overlayDrawable != null) {
                    it.setOverlayImage(overlayDrawable)
                } else if (overlayColor != null) {
                    // The cached color drawable has its color mutated to overlayColor before being
                    // used as the overlay.
                    val overlayColorDrawable = DrawableCacheHelper.getColorDrawable()
                    overlayColorDrawable.color = overlayColor
                    it.setOverlayImage(overlayColorDrawable)
                }
            }

            it.roundingParams = rp
            // Reassigning the hierarchy only when it is a different instance avoids resetting the
            // same one.
            if (view.hierarchy != it) {
                view.hierarchy = it
            }
            if (postToUIThread) {
                setBackgroundIfChanged(view, badge)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (radius != null
                                || radii != null || pressedRadii != null || pressedRadius != null)) {
                    view.clipToOutline = clip
                }
            } else {
                view.post(Runnable {
                    setBackgroundIfChanged(view, badge)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (radius != null
                                    || radii != null || pressedRadii != null || pressedRadius != null)) {
                        view.clipToOutline = clip
                    }
                })
            }
        }
        }
        if (postToUIThread) {
            hierarchyTask.run()
        } else {
            view.post(hierarchyTask)
        }
    }

    /**
     * True only for a square view whose diameter matches its width within 1px. For example, radius
     * 50 with 100×100 gives |100−100| = 0, and with 101×101 gives 1, so both are circles; a
     * negative MATCH_PARENT width is not.
     */
    private fun isCircleShape(radius: Float, width: Int, height: Int): Boolean {
        return radius > 0 && width > 0 && height > 0 && width == height && abs(radius * 2 - width) <= 1
    }

    /**
     * The angle is taken mod 360 and each multiple of 45 maps counterclockwise from left-to-right,
     * so 90 becomes BOTTOM_TOP. Negative multiples such as −90 stay negative and fall to
     * LEFT_RIGHT. Other angles, such as 30, throw in debug and otherwise return null.
     */
    private fun toGradientOrientation(angle: Int): GradientDrawable.Orientation? {
        val a = angle % 360
        if (a % 45 == 0) {
            return when (a) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
        }

        if (QyuiDebug.isDebug()) {
            throw DrawableRenderException("gradient-angle must be a multiple of 45 ")
        }

        return null
    }

    /**
     * Below API 16 the drawable is returned unchanged. With an insetGradient and a positive width,
     * it returns a two-layer LayerDrawable: a gradient shape underneath and an inner shape inset
     * by width, so the gradient shows as a ring-shaped border. In all other cases the input comes
     * back as is.
     */
    private fun applyStrokeInset(draw: Drawable?, width: Int?, radii: FloatArray?, radius: Float?, insetGradient: StyleUnit?): Drawable? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return draw
        }

        if (insetGradient != null && width != null && width > 0) {
            // A ShapeDrawableBuilder input is reused as the inner layer; anything else is replaced
            // by a fresh cached builder.
            val badgeDrawable: ShapeDrawableBuilder? = if (draw !is ShapeDrawableBuilder) {
                DrawableCacheHelper.getShapeBuilder()
            } else {
                draw
            }
            val drawableBuilder = DrawableCacheHelper.getShapeBuilder()
            drawableBuilder.also {
                it.setGradientColors(insetGradient.getColors())
                insetGradient.getAngle()?.also {
                    value -> drawableBuilder.setGradientOrientation(toGradientOrientation(value.toInt()))
                }
                if (radius != null && radius > 0) {
                    drawableBuilder.setCornerRadius(radius)
                    // The inner corners are a quarter of the outer ones; for example, radius 16
                    // gives 4 inside.
                    badgeDrawable?.setCornerRadius(radius / 4)
                } else if (radii != null) {
                    drawableBuilder.setCornerRadii(radii)
                    val fls = FloatArray(radii.size)
                    for (i in radii.indices) {
                        fls[i] = radii[i] / 4
                    }
                    badgeDrawable!!.setCornerRadii(fls)
                }
                // The inner layer's own stroke is removed so only the gradient ring forms the
                // border.
                badgeDrawable!!.setStroke(0, 0)
            }
            val layerDrawable = LayerDrawable(arrayOf(drawableBuilder.get(), badgeDrawable!!.get()))
            // Layer 1, the inner shape, is inset by width px on every side; for example, width 2
            // leaves a 2px gradient band.
            layerDrawable.setLayerInset(1, width, width, width, width)
            return layerDrawable
        }
        return draw
    }

    /**
     * Returns null when there is no complete stroke pair and no fill, gradient, radii or shadow. A
     * positive radius takes precedence over radii, and a gradient takes precedence over fillColor.
     * Shadow padding casts the builder to ShadowGradientBuilder.
     */
    fun createDrawable(@ColorInt strokeColor: Int?, @Px strokeWidth: Int?, radii: FloatArray?,
                                        radius: Float?, fillColor: Int?,
                       gradient: StyleUnit? = null,
                       shadow: BackgroundShadow? = null): Drawable? {
        if (strokeColor == null || strokeWidth == null) {
            if (fillColor == null && gradient == null && radii == null && shadow == null) {
                return null
            }
        }

        return DrawableCacheHelper.getShapeBuilder().also {
            if (strokeWidth != null && strokeColor != null) {
                it.setStroke(strokeWidth, strokeColor)
            }
            if (radius != null && radius > 0) {
                it.setCornerRadius(radius)
            } else if (radii != null) {
                it.setCornerRadii(radii)
            }

            if (gradient != null) {
                it.setGradientColors(gradient.getColors())
                gradient.getAngle()?.also { value -> it.setGradientOrientation(toGradientOrientation(value.toInt())) }
            } else if (fillColor != null) {
                it.setColor(fillColor)
            }
            if (shadow != null) {
                it.setShadow(shadow.radius, shadow.dx, shadow.dy, shadow.color)
                shadow.padding?.also {
                    p -> (it as ShadowGradientBuilder).setShadowPadding(p.left, p.top, p.right, p.bottom)
                }
            }
        }.get()
    }

    /**
     * With neither content nor mask, RippleDrawable is unbounded; from API 23 its radius is set to
     * pressedRadius, truncated to int. Below API 21 this returns null.
     */
    private fun createRippleDrawable(
            @ColorInt rippleColor: Int,
            @Px pressedRadius: Float): Drawable? {
        val rippleDrawable = createRipple(rippleColor, null, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && rippleDrawable is RippleDrawable) {
            rippleDrawable.radius = pressedRadius.toInt()
        }
        return rippleDrawable
    }

    private fun setBackgroundIfChanged(view: View, background: Drawable?) {
        // This is a reference comparison, so setting the same drawable instance twice is skipped.
        if (view.background != background) {
            ViewCompat.setBackground(view, background)
        }
    }

    private fun createRipple(@ColorInt rippleColor: Int, background: Drawable?, maskDrawable: Drawable?): Drawable? {
        // Below API 21 the content drawable is returned as is, so callers simply get no ripple.
        return if (Build.VERSION.SDK_INT >= 21) {
            RippleDrawable(ColorStateList.valueOf(rippleColor),
                    background, maskDrawable)
        } else {
            background
        }
    }

    /**
     * Fast path that returns true when it fully handled the style, and false when the caller must
     * run the full renderer. It applies only with VIEW_ROUND on, API 21+, a parent class not named
     * ShadowLayout, and nothing set besides fillColor, radius and radii.
     */
    fun applyRadiusAndBackground(
            view: View,
            overlayColor: Int?,
            fillColor: Int?,
            selectedColor: Int?,
            strokeColor: Int?,
            strokeWidth: Int?,
            radii: FloatArray?,
            @Px radius: Float?,
            @ColorInt rippleColor: Int?,
                         @ColorInt pressedColor: Int?,
                         @ColorInt pressedStrokeColor: Int?,
                         @Px pressedStrokeWidth: Int?,
                         pressedRadii: FloatArray?,
                         pressedRadius: Float?,
                         gradient: StyleUnit?,
                         insetGradient: StyleUnit?,
                         shadow: BackgroundShadow?): Boolean {
        if (!CardPerformanceSwitch.IMPL.isEnabled(CardPerformanceSwitch.SwitchEnum.VIEW_ROUND)) {
            return false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false
        }
        val simpleName = view.parent?.javaClass?.simpleName
        if ("ShadowLayout" == simpleName) {
            RenderLog.log("handleRadiusAndBackgroundColor", "ShadowLayout not support outline")
            return false
        }
        // 提前剔除复杂场景
        if (overlayColor != null
                || selectedColor != null
                || strokeColor != null
                || strokeWidth != null
                || rippleColor != null
                || pressedColor != null
                || pressedStrokeColor != null
                || pressedStrokeWidth != null
                || pressedRadii != null
                || pressedRadius != null
                || gradient != null
                || insetGradient != null
                || shadow != null) {
            return false
        }

        if (fillColor != null) {
            // The fill is set before the radius checks, even when this method later returns false;
            // in that case the full path overwrites it.
            ViewBackgroundUtils.setBackgroundColor(view, fillColor)
        }

        // The radius is truncated to int, so 7.9 becomes 7. If an ancestor's rounded background
        // already covers the corners, no clipping is done.
        if (this.isBackgroundCovered(view, (radius)?.toInt(), radii)) {
            return true
        }
        val canUseOutlineRadiusCompat = this.resolveUniformRadius((radius)?.toInt(), radii)

        // A uniform positive radius is applied as outline clipping with a RadiusColorDrawable
        // background.
        if (canUseOutlineRadiusCompat != null) {
            val intValue = canUseOutlineRadiusCompat
            if (intValue > 0) {
                view.clipToOutline = true
                val background = view.background
                if (background is RadiusColorDrawable) {
                    // An existing RadiusColorDrawable is reused with the new radius. Any other
                    // background is replaced, keeping its bounds and copying its color only from a
                    // ColorDrawable.
                    background.setRadius(intValue)
                    view.background = background
                } else {
                    if (background != null) {
                        val radiusColorDrawable = RadiusColorDrawable()
                        radiusColorDrawable.setRadius(intValue)
                        if (background is ColorDrawable) {
                            radiusColorDrawable.setColor(background.color)
                        }
                        radiusColorDrawable.bounds = background.bounds
                        view.background = radiusColorDrawable

                    } else {
                        val radiusColorDrawable = RadiusColorDrawable()
                        // With no background, the bounds come from the measured size, which is 0
                        // before the first measure.
                        radiusColorDrawable.setBounds(0, 0, view.measuredWidth, view.measuredHeight)
                        radiusColorDrawable.setRadius(intValue)
                        view.background = radiusColorDrawable
                    }
                }
            } else {
                view.clipToOutline = false
            }
            return true
        }
        // Non-uniform radii fall back to the full renderer.
        return false
    }

    /**
     * A positive radius wins. Otherwise the radii count only if all are equal and positive, and
     * the value is truncated: [6,6,6,6,6,6,6,6] gives 6, while [6,6,0,0,…] or an empty array gives
     * null. Once isSame turns false it stays false.
     */
    private fun resolveUniformRadius(radiusPx: Int?, radii: FloatArray?): Int? {
        if (radiusPx != null && radiusPx > 0) {
            return radiusPx
        } else {
            var uniformRadius = -1F
            var isSame = true
            radii?.forEachIndexed { index, fl ->
                if (index == 0) {
                    uniformRadius = fl
                } else if (uniformRadius != fl) {
                    isSame = false
                    return@forEachIndexed
                }
            }
            if (isSame && uniformRadius > 0) {
                return uniformRadius.toInt()
            }
        }
        return null
    }

    /**
     * True means the view's own rounding can be skipped because a rounded RadiusColorDrawable on
     * the parent, grandparent or great-grandparent already covers its corners. The search uses the
     * first non-null background among them and casts each ViewParent to View.
     */
    private fun isBackgroundCovered(view: View?, sameUniformRadius: Int?, radii: FloatArray?): Boolean {
        if (!CardPerformanceSwitch.IMPL.isEnabled(CardPerformanceSwitch.SwitchEnum.VIEW_BG)) {
            return false
        }
        if (view == null) {
            return true
        }
        if (sameUniformRadius == null && radii == null) {
            // v 没圆角，可以不遮挡
            return true
        }
        if (view.parent == null) {
            // v 异常状态，就当没被遮挡吧
            return false
        }
        var background = (view.parent as View).background
        if (background == null) {
            if (view.parent?.parent != null) {
                background = (view.parent?.parent as View).background
            }
        }
        if (background == null) {
            if (view.parent?.parent?.parent != null) {
                background = (view.parent?.parent?.parent as View).background
            }
        }
        if (background != null && background is RadiusColorDrawable) {
            val radius = background.getRadius()
            if (radius <= 0) {
                // pc 没圆角，可以不遮挡
                return false
            }

            // Before layout, left, top, right and bottom are all 0.
            if (view.left == 0 && view.top == 0 && view.right == 0 && view.bottom == 0) {
                // 忽略位置和宽高
                val parentRadiusSize = background.getRadius()

                if (sameUniformRadius != null && parentRadiusSize == sameUniformRadius) {
                    return true
                }
            }

            if (radii != null) {
                // The radii are read as eight values, an x and y pair for each corner; any other
                // size counts as covered.
                if (radii.size != 8) {
                    return true
                }

                // Indices 0, 2, 4 and 6 are the x radii of the top-left, top-right, bottom-right
                // and bottom-left corners.
                var r1 = radii[0].toInt()
                var r2 = radii[2].toInt()
                var r3 = radii[4].toInt()
                var r4 = radii[6].toInt()

                if (r1 == 0 && r2 == 0 && r3 == 0 && r4 == 0) {
                    return true
                }
                // A corner is dropped when the matching position values read 0 and its radius
                // equals the parent's. For example, left = top = 0 and r1 equal to the parent
                // radius clears r1.
                if (view.left == 0 && view.top == 0 && r1 == radius) {
                    r1 = 0
                }
                if (view.right == 0 && view.top == 0 && r2 == radius) {
                    r2 = 0
                }
                if (view.right == 0 && view.bottom == 0 && r3 == radius) {
                    r3 = 0
                }
                if (view.left == 0 && view.bottom == 0 && r4 == radius) {
                    r4 = 0
                }
                //  有圆角的位置不可能被遮挡
                if (r1 == 0 && r2 == 0 && r3 == 0 && r4 == 0) {
                    return true
                }
            }
        }
        // Any other case keeps the view's own rounding.
        return false
    }
}
