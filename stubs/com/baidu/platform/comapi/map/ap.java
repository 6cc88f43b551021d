// Stand-in for the Baidu map SDK's internal trace style (colour and width of the trace's base line).
package com.baidu.platform.comapi.map;

public class ap {
    int color;
    int width;

    public ap a(int color) {
        this.color = color;
        return this;
    }

    public ap b(int width) {
        this.width = width;
        return this;
    }
}
