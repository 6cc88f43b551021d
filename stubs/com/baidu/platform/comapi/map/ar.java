// Stand-in for the Baidu map SDK's internal line style (style id, colour and width of a drawn line).
package com.baidu.platform.comapi.map;

public class ar {
    int style;
    int color;
    int width;

    public ar d(int style) {
        this.style = style;
        return this;
    }

    public ar a(int color) {
        this.color = color;
        return this;
    }

    public ar b(int width) {
        this.width = width;
        return this;
    }
}
