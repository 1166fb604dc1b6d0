/*
 * Draws a segmented story ring with one arc per story, separated by fixed gaps. An arc is drawn in
 * seenColor when the matching status is viewed, and in ringColor otherwise. Drawing starts at the
 * top and proceeds clockwise, and the class is used directly as a DrawScope drawing lambda.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal class StoryRingDrawer(
    private val storyCount: Int,
    private val user: StatusUser,
    private val seenColor: Color,
    private val ringColor: Color
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) = with(canvas) {
        val gap = 6f
        val strokeW = 2.dp.toPx()
        // Insetting the radius and the top-left corner by half the stroke width keeps the stroke
        // inside the canvas.
        val r = (canvas.size.minDimension - strokeW) / 2f
        // A single story gets no gap, so its arc is a full circle. With 3 stories, totalGap is 18,
        // so each arc spans 114 degrees, and the arcs start at -90, 30 and 150.
        val totalGap = if (storyCount > 1) gap * storyCount else 0f
        val arcSweep = (360f - totalGap) / storyCount
        for (i in 0 until storyCount) {
            // Segments past the end of the statuses list count as unseen.
            val isSeen = i < user.statuses.size && user.statuses[i].viewed
            val color = if (isSeen) seenColor else ringColor
            val startAngle = -90f + i * (arcSweep + gap)
            drawArc(
                color = color,
                startAngle = startAngle,
                sweepAngle = arcSweep,
                useCenter = false,
                topLeft = Offset(strokeW / 2f, strokeW / 2f),
                size = Size(r * 2, r * 2),
                style = Stroke(width = strokeW, cap = StrokeCap.Round)
            )
        }
    }
}
