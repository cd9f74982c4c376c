package com.quaviro.fangarden.calendar;

/**
 * Mark of one calendar day: the trace type shown on that day (ResultParser.TRACE_*).
 */
public class SchedualItem {
    public int type;
}
