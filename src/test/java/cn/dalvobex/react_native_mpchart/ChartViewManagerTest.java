/*
 * Renders a ChartView made by ChartViewManager into a 300 x 100 bitmap and checks pixel colours.
 * Native graphics mode makes Canvas really rasterize, so pixel reads see the drawn bars. Each draw
 * passes data through the manager, lays out the view and draws it, so the checks cover parsing,
 * bar geometry and the white background.
 */
package cn.dalvobex.react_native_mpchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.soloader.SoLoader;
import com.zalvalor.ShadowArguments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** JavaScript's MPChart: its data drawn as bars, 50 px wide, in a 300 x 100 view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ChartViewManager manager = new ChartViewManager();
    private ChartView view;

    @Before
    public void createView() {
        // Test mode keeps SoLoader from loading native libraries for the React classes.
        SoLoader.setInTestMode();
        view = manager.createViewInstance(new ThemedReactContext(ShadowArguments.reactContext(app), app));
    }

    @Test
    public void dataIsDrawnAsABarForEachValue() {
        Bitmap chart = draw("[3, 1, 4]");
        // Centre of the first 100 px slot, near the bottom, inside the bar for 3, whose top is at
        // y 25.
        int bar = chart.getPixel(50, 90);
        assertNotEquals(Color.WHITE, bar);
        assertEquals(bar, chart.getPixel(150, 90));
        // The value 4 is the maximum, so its bar reaches y 0.
        assertEquals(bar, chart.getPixel(250, 5));
        assertEquals(Color.WHITE, chart.getPixel(50, 10));
        assertEquals(Color.WHITE, chart.getPixel(150, 50));
        assertEquals(Color.WHITE, chart.getPixel(5, 90));

        chart = draw("[1, 0, 0]");
        assertEquals(bar, chart.getPixel(50, 10));
        // A zero value puts the top at the full height, so the bar is empty.
        assertEquals(Color.WHITE, chart.getPixel(150, 90));
    }

    @Test
    public void nullOrMalformedDataDrawsAnEmptyChart() {
        Bitmap empty = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        empty.eraseColor(Color.WHITE);
        for (String data : new String[] {null, "[1, \"x\"]", "{\"a\": 1}", "not json"}) {
            assertTrue(String.valueOf(data), empty.sameAs(draw(data)));
        }
    }

    private Bitmap draw(String data) {
        manager.setData(view, data);
        // Sizes the view first, because onDraw reads getWidth and getHeight.
        view.layout(0, 0, 300, 100);
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
