/*
 * Draws map marker bitmaps in two shapes: a filled circle, and a rounded-rectangle label with
 * white text. Each shape has a soft shadow, a white 1 dp border and an optional vector icon. The
 * public create methods load the drawable and pass the screen density on, and every size is scaled
 * from dp to pixels. Layers are painted shadow, fill, border, then text and icon, so later layers
 * cover earlier ones.
 */
package app.core

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.DrawableRes
import androidx.core.graphics.createBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import kotlin.math.roundToInt

internal object MapIconRenderer {
    /**
     * Dark grey at about a quarter opacity (alpha 0x40 of 0xFF), shared by the shadows of both
     * shapes.
     */
    private val shadowColor = Color.argb(0x40, 0x35, 0x35, 0x35)

    private fun drawCircleMarker(
        density: Float,
        color: Int,
        size: Float,
        icon: VectorDrawableCompat?,
    ): Bitmap {
        // For density 2 and size 10, radius is 20, shadowRadius is 12, diameter is 64 and center
        // is 32, which leaves 12 px on each side for the blur.
        val radius = density * size
        val shadowRadius = radius * 0.6f
        val diameter = 2 * (radius + shadowRadius)
        val center = diameter / 2
        val bitmap = createBitmap(diameter.toInt(), diameter.toInt())
        val canvas = Canvas(bitmap)

        // Shadow
        val shadowPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // A SOLID blur keeps the circle opaque and blurs outward by shadowRadius; the fill
                // drawn next covers the inside, leaving only the outer halo.
                maskFilter = BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.SOLID)
                this.color = shadowColor
                style = Paint.Style.FILL
            }
        canvas.drawCircle(center, center, radius, shadowPaint)

        // Filling circle
        val fillPaint = Paint()
        fillPaint.color = color
        fillPaint.style = Paint.Style.FILL
        canvas.drawCircle(
            center,
            center,
            radius,
            fillPaint,
        )

        // Border circle
        val strokePaint = Paint()
        strokePaint.color = Color.WHITE
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 1 * density
        canvas.drawCircle(
            center,
            center,
            radius,
            strokePaint,
        )

        if (icon != null) {
            // The icon spans 60% of the circle's diameter and is centred: with radius 20 it is 24
            // px wide, with bounds from 20 to 44.
            val iconSize = radius * 2 * 0.6f
            val iconRadius = iconSize / 2
            val left = (center - iconRadius).roundToInt()
            val top = (center - iconRadius).roundToInt()
            val right = (center + iconRadius).roundToInt()
            val bottom = (center + iconRadius).roundToInt()

            icon.setBounds(left, top, right, bottom)
            icon.draw(canvas)
        }

        return bitmap
    }

    private fun drawLabelBitmap(
        density: Float,
        label: String,
        color: Int,
        icon: VectorDrawableCompat?,
    ): Bitmap {
        // Measure the size of the icon, the text and the rounded rectangle
        val textPaint =
            Paint().apply {
                this.color = Color.WHITE
                style = Paint.Style.FILL
                textSize = 14 * density
            }
        val (textWidth, textHeight) = measureLabel(textPaint, label)
        val iconSize = if (icon != null) textHeight else 0f
        val iconTextPadding = if (icon != null) 4 * density else 0f
        // paddingTop is used as the outer margin on all four sides, paddingLeft as the vertical
        // inner padding and paddingIcon as the horizontal inner padding.
        val paddingTop = 3 * density
        val paddingLeft = 6 * density
        val paddingIcon = 8 * density
        val cornerRadius = 4 * density
        // At density 2 with an icon, the rectangle is textWidth + 32 + textHeight + 8 wide and
        // textHeight + 24 tall, and the bitmap adds 12 in each direction.
        val rectWidth = textWidth + 2 * paddingIcon + iconSize + iconTextPadding
        val rectHeight = textHeight + 2 * paddingLeft
        val rectF = RectF(paddingTop, paddingTop, paddingTop + rectWidth, paddingTop + rectHeight)
        val bitmapWidth = rectWidth + 2 * paddingTop
        val bitmapHeight = rectHeight + 2 * paddingTop
        val bitmap = createBitmap(bitmapWidth.toInt(), bitmapHeight.toInt())
        val canvas = Canvas(bitmap)

        // Shadow around the rounded rectangle
        val shadowPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // At density 2 the blur reaches 4.8 px, which fits inside the 6 px outer margin.
                maskFilter = BlurMaskFilter(0.6f * cornerRadius, BlurMaskFilter.Blur.SOLID)
                this.color = shadowColor
                style = Paint.Style.FILL
            }
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shadowPaint)

        // Filling rounded rectangle
        val rectPaint =
            Paint().apply {
                this.color = color
                style = Paint.Style.FILL
            }
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, rectPaint)

        // Border rounded rectangle
        val borderPaint =
            Paint().apply {
                this.color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = 1 * density
            }
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint)

        val iconLeft = paddingIcon + paddingTop
        val iconRight = iconLeft + iconSize
        val iconTop = paddingLeft + paddingTop
        val iconBottom = iconTop + iconSize
        val textX = iconRight + iconTextPadding
        // The baseline sits one cap height below the top inner padding, so capitals fill the text
        // area and descenders extend into the bottom padding.
        val textY = paddingTop + paddingLeft + textHeight
        canvas.drawText(label, textX, textY, textPaint)

        // The icon is a square one cap height tall, level with the text's capitals.
        if (icon != null) {
            icon.setBounds(
                iconLeft.roundToInt(),
                iconTop.roundToInt(),
                iconRight.roundToInt(),
                iconBottom.roundToInt(),
            )
            icon.draw(canvas)
        }

        return bitmap
    }

    /**
     * Returns the full label's advance width but the bounding height of a single capital A, so the
     * height is the same for every label and leaves out descenders.
     */
    private fun measureLabel(
        textPaint: Paint,
        text: String,
    ): Pair<Float, Float> {
        val textWidth = textPaint.measureText(text)
        val rect = Rect()
        textPaint.getTextBounds("A", 0, 1, rect)
        val textHeight = rect.height().toFloat()
        return Pair(textWidth, textHeight)
    }

    fun createMarkerBitmap(
        resources: Resources,
        color: Int,
        size: Float,
        @DrawableRes iconId: Int?,
    ): Bitmap {
        // A null iconId skips loading and draws the shape without an icon.
        val icon = iconId?.let { VectorDrawableCompat.create(resources, it, null) }
        return drawCircleMarker(resources.displayMetrics.density, color, size, icon)
    }

    fun createLabelBitmap(
        resources: Resources,
        label: String,
        color: Int,
        @DrawableRes iconId: Int?,
    ): Bitmap {
        val icon = iconId?.let { VectorDrawableCompat.create(resources, it, null) }
        return drawLabelBitmap(resources.displayMetrics.density, label, color, icon)
    }
}
