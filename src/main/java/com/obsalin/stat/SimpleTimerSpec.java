/*
 * Plain TimerSpec holding the start and end event codes, the bus and the name given to its
 * constructor, each with a setter. DefaultTimer.start reads these values when it registers its
 * listeners, so changing them afterwards takes effect only at a later start or reset. The callback
 * still receives this same object.
 */
package com.obsalin.stat;

import com.obsalin.login.SwitchControl;

public class SimpleTimerSpec implements TimerSpec {
    private int startEvent;

    private int endEvent;

    private SwitchControl bus;

    private String name;

    public SimpleTimerSpec(int startEvent, int endEvent, SwitchControl bus,
                           String name) {
        super();
        this.startEvent = startEvent;
        this.endEvent = endEvent;
        this.bus = bus;
        this.name = name;
    }

    @Override
    public int getStartEvent() {
        return startEvent;
    }

    @Override
    public int getEndEvent() {
        return endEvent;
    }

    @Override
    public SwitchControl getBus() {
        return bus;
    }

    public void setStartEvent(int startEvent) {
        this.startEvent = startEvent;
    }

    public void setEndEvent(int endEvent) {
        this.endEvent = endEvent;
    }

    public void setBus(SwitchControl bus) {
        this.bus = bus;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
