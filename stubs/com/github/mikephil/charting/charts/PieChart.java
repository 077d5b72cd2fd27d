// Stand-in for the chart library's PieChart: a View drawing pie data as slices, a hole, value labels and a legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();
    private PieData data;
    private boolean usePercent, drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f, rotationAngle = 270f;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    // Not drawn or handled by this stand-in, so these do nothing.
    public void setDrawSliceText(boolean v) { }
    public void setDrawCenterText(boolean v) { }
    public void setCenterTextRadiusPercent(float v) { }
    public void setTransparentCircleColor(int v) { }
    public void setTransparentCircleAlpha(int v) { }
    public void setTransparentCircleRadius(float v) { }
    public void setRotationEnabled(boolean v) { }
    public void setHighlightPerTapEnabled(boolean v) { }
    public void highlightValues(Highlight[] highlights) { }

    public void setUsePercentValues(boolean v) { usePercent = v; }
    public void setDrawHoleEnabled(boolean v) { drawHole = v; }
    public void setHoleColor(int v) { holeColor = v; }
    public void setHoleRadius(float percentOfRadius) { holeRadius = percentOfRadius; }
    public void setRotationAngle(float degreesFrom3oClock) { rotationAngle = degreesFrom3oClock; }
    public void setData(PieData d) { data = d; invalidate(); }
    /**
     * Only redraws at once, with no animation, unlike the library, which animates the slices in
     * over the given milliseconds using the easing option.
     */
    public void animateY(int millis, Easing.EasingOption easing) { invalidate(); }
    public Legend getLegend() { return legend; }

    private float px(int unit, float v) {
        return TypedValue.applyDimension(unit, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PieDataSet set = data == null ? null : data.dataSet;
        if (set == null || set.entries == null) return;
        List<Entry> entries = set.entries;
        float total = 0;
        int nonZero = 0;
        for (Entry en : entries) if (en.getVal() > 0) { total += en.getVal(); nonZero++; }
        if (total <= 0) return;
        int dp = TypedValue.COMPLEX_UNIT_DIP, sp = TypedValue.COMPLEX_UNIT_SP;
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();

        // Legend at the right edge (colour square + label per line); the pie takes the rest.
        List<String> labels = data.xLabels;
        if (legend.position == Legend.LegendPosition.RIGHT_OF_CHART && labels != null) {
            paint.setTextSize(px(sp, 10f));
            float form = px(dp, 8f), formGap = px(dp, 5f), maxText = 0;
            for (String s : labels) maxText = Math.max(maxText, paint.measureText(String.valueOf(s)));
            float x = right - form - formGap - maxText, y = top + px(dp, legend.topOffset);
            float formTop = (paint.descent() - paint.ascent() - form) / 2f;
            right = x - px(dp, legend.pieToLegendGap);
            for (int i = 0; i < labels.size(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, y + formTop, x + form, y + formTop + form, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(String.valueOf(labels.get(i)), x + form + formGap, y - paint.ascent(), paint);
                y += paint.getFontSpacing() + px(dp, legend.lineGap);
            }
        }

        float r = Math.min(right - left, bottom - top) / 2f - px(dp, set.selectionShift);
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        if (r <= 0) return;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float gap = nonZero > 1 ? (float) Math.toDegrees(px(dp, set.sliceSpace) / r) : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0, entries.get(i).getVal()) / total * 360f;
            paint.setColor(set.getColor(i));
            if (sweep > gap) canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }

        // Value labels, midway between the hole edge and the rim of each slice.
        paint.setTextSize(px(sp, data.valueTextSize));
        paint.setColor(data.valueTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelR = r * (1f + (drawHole ? holeRadius / 100f : 0.2f)) / 2f;
        float textMid = (paint.ascent() + paint.descent()) / 2f;
        angle = rotationAngle;
        for (Entry en : entries) {
            float v = en.getVal();
            if (v <= 0) continue;
            float sweep = v / total * 360f, shown = usePercent ? v / total * 100f : v;
            String text = data.formatter == null ? String.valueOf(shown)
                    : data.formatter.getFormattedValue(shown, en, 0, null);
            double mid = Math.toRadians(angle + sweep / 2f);
            if (text != null && !text.isEmpty()) canvas.drawText(text,
                    cx + labelR * (float) Math.cos(mid), cy + labelR * (float) Math.sin(mid) - textMid, paint);
            angle += sweep;
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
