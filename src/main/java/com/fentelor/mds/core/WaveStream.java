/*
 * Mutable state of one wave chart: the collected samples, labels and scales, the screen box it
 * occupies, and two x slots that WaveDrawThread uses to draw incrementally. The values list is
 * expected to hold Float elements, since the drawing code casts each one.
 */
package com.fentelor.mds.core;

import java.util.List;

public class WaveStream {
    /**
     * Must be set before the chart is drawn, since the drawing code reads its size; WaveDrawThread
     * appends each new sample here.
     */
    private List values;
    private String streamId;
    private String title;
    private String yLabel;
    private String xLabel;
    /**
     * Value units per 5 px of height, and the step between y tick labels.
     */
    private float yScale;
    /**
     * Step between x tick labels; it is truncated to int when drawn.
     */
    private float xScale;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean active;
    /**
     * The newest segment spans startIndex*10 to maxIndex*10 from left, and both slots restart at
     * the left edge when a page fills.
     */
    private int startIndex;
    private int maxIndex;

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setXScale(float xScale) {
        this.xScale = xScale;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setValues(List values) {
        this.values = values;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setYScale(float yScale) {
        this.yScale = yScale;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStreamId() {
        // Returns "" for a missing id, so the equals call in WaveDrawThread always has a non-null
        // receiver.
        if(streamId==null){
            return "";
        }
        return streamId;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setXLabel(String xLabel) {
        this.xLabel = xLabel;
    }

    public float getXScale() {
        return xScale;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setYLabel(String yLabel) {
        this.yLabel = yLabel;
    }

    public float getYScale() {
        return yScale;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getLeft() {
        return left;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getTop() {
        return top;
    }

    public String getTitle() {
        return title;
    }

    public String getXLabel() {
        return xLabel;
    }

    public String getYLabel() {
        return yLabel;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public List getValues() {
        return values;
    }

}
