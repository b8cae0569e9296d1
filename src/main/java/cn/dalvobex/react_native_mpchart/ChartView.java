/*
 * Draws a JSON array of numbers as vertical bars. setData parses the text into values and replaces
 * any earlier data. onDraw uses those values and the view's current size to place one bar per
 * value in equal-width slots, each bar standing on the bottom edge.
 */
package cn.dalvobex.react_native_mpchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A bar chart of a JSON array of numbers: one bar a value, exampleDimension pixels wide, scaled so
 * that the largest value fills the view's height.
 */
public class ChartView extends View {

    private final Paint paint = new Paint();
    private float exampleDimension;
    private double[] values = new double[0];

    public ChartView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public void setExampleDimension(float exampleDimension) {
        this.exampleDimension = exampleDimension;
    }

    public void setData(String data) {
        // Cleared first, so null or unparsable data leaves no bars rather than the previous chart.
        values = new double[0];
        if (data == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(data);
            double[] parsed = new double[array.length()];
            for (int i = 0; i < parsed.length; i++) {
                parsed[i] = array.getDouble(i);
            }
            // Assigned only after every element parses, so one bad element such as "x" discards
            // the whole array.
            values = parsed;
        } catch (JSONException e) {
            Log.w("ChartView", "Chart data is not a JSON array of numbers: " + data, e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double max = 0;
        for (double value : values) {
            max = Math.max(max, value);
        }
        // An empty array, or one with no positive value, draws nothing, before any slot width is
        // computed from a length of zero.
        if (max <= 0) {
            return;
        }
        // With width 300 and three values each slot is 100 px, so a 50 px bar starts at i*100 +
        // 25, centred in its slot.
        float slot = (float) getWidth() / values.length;
        for (int i = 0; i < values.length; i++) {
            float left = i * slot + (slot - exampleDimension) / 2;
            // With height 100 and max 4, value 3 gives top 25, value 1 gives 75 and value 4
            // reaches 0.
            float top = (float) (getHeight() * (1 - values[i] / max));
            canvas.drawRect(left, top, left + exampleDimension, getHeight(), paint);
        }
    }
}
