/*
 * Registers a native ChartView with React Native under the component name MPChart. Each new view
 * gets an example dimension of 50, and the JS "data" prop is passed to the view as a nullable
 * string.
 */
package cn.dalvobex.react_native_mpchart;

import android.support.annotation.Nullable;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ChartViewManager extends SimpleViewManager<ChartView> {

    public static final String REACT_CLASS = "MPChart";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ChartView createViewInstance(ThemedReactContext reactContext) {
        ChartView chart = new ChartView(reactContext);
        chart.setExampleDimension(50.0f);
        return chart;
    }

    @ReactProp(name = "data")
    public void setData(ChartView view, @Nullable String val) {
        view.setData(val);
        // After new data is set, invalidate asks Android to redraw the view, so the chart shows it
        // without waiting for another layout pass.
        view.invalidate();
    }

}
