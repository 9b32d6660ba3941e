// Stand-in for MPAndroidChart's LineChart: draws each data set as a line through its entries,
// scaled into the view, in the set's colour, with each value written beside its point and the
// set's label in a corner.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Unlike MPAndroidChart's LineChart, this is a plain View with no axes, grid, legend, description
 * or touch handling, and has only the constructor that takes attributes.
 */
public class LineChart extends View {
    private static final float PAD = 40f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(4f);
        textPaint.setTextSize(28f);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            // With no data this draws nothing, whereas MPAndroidChart's chart writes its no-data
            // text in the view.
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // A single point or a flat line is centred rather than divided by zero.
        float scaleX = maxX > minX ? (getWidth() - 2 * PAD) / (maxX - minX) : 0;
        float scaleY = maxY > minY ? (getHeight() - 2 * PAD) / (maxY - minY) : 0;
        for (LineDataSet set : data.getDataSets()) {
            linePaint.setColor(set.getColor());
            textPaint.setColor(set.getValueTextColor());
            canvas.drawText(set.getLabel(), PAD, textPaint.getTextSize(), textPaint);
            float lastX = 0, lastY = 0;
            boolean first = true;
            for (Entry e : set.getValues()) {
                float x = scaleX > 0 ? PAD + (e.getX() - minX) * scaleX : getWidth() / 2f;
                float y = scaleY > 0 ? getHeight() - PAD - (e.getY() - minY) * scaleY : getHeight() / 2f;
                if (!first) {
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                }
                canvas.drawCircle(x, y, 6f, linePaint);
                canvas.drawText(String.valueOf(e.getY()), x + 8f, y - 8f, textPaint);
                lastX = x;
                lastY = y;
                first = false;
            }
        }
    }
}
