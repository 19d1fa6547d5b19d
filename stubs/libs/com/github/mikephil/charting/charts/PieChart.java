// Stand-in for MPAndroidChart 2.x: not served by any registry reachable here; written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private PieData data;
    private boolean usePercentValues, drawHole = true;
    private float holeRadius = 50f;
    private String description = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /**
     * The body is empty, so no ring is drawn, whereas MPAndroidChart draws a translucent circle of
     * this radius around the hole.
     */
    public void setTransparentCircleRadius(float percent) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(9 * density);
        paint.setColor(Color.BLACK);
        canvas.drawText(description, getWidth() - 5 * density, getHeight() - 5 * density, paint);
        // With no data set, this stub draws only the description, while the library's chart shows
        // its no-data text instead.
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float sum = 0;
        for (Entry e : entries) sum += e.getVal();
        if (sum <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        float hole = drawHole ? r * holeRadius / 100f : 0, labelR = (r + hole) / 2f;
        box.set(cx - r, cy - r, cx + r, cy + r);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(set.getColor(i));
            float sweep = entries.get(i).getVal() / sum * 360f;
            canvas.drawArc(box, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setColor(data.getValueTextColor());
        angle = 270f;
        for (Entry e : entries) {
            float sweep = e.getVal() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + labelR * (float) Math.cos(mid), y = cy + labelR * (float) Math.sin(mid);
            float v = usePercentValues ? e.getVal() / sum * 100f : e.getVal();
            String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(v) : String.valueOf(v);
            if (sweep > 0) canvas.drawText(text, x, y, paint);
            if (sweep > 0 && e.getXIndex() < data.getXVals().size())
                canvas.drawText(data.getXVals().get(e.getXIndex()), x, y + paint.getTextSize(), paint);
            angle += sweep;
        }
    }
}
