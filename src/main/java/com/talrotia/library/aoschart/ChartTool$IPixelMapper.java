package com.talrotia.library.aoschart;

/**
 * Maps axis values to pixel positions and back.
 */
public interface ChartTool$IPixelMapper<T> {
    float toPixel(T value);

    T toValue(float pixel);
}
