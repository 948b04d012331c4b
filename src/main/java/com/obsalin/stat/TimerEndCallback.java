/*
 * Callback that TimerFactory attaches to each timer it creates. When the end event is handled, it
 * passes the timer to insertPeriod on the factory's injected StatRepository and ignores the time
 * argument.
 */
package com.obsalin.stat;

/**
 * Default callback implementation.
 */
class TimerEndCallback implements TimerCallback {
    final TimerFactory factory;
    final StatTimer timer;

    TimerEndCallback(TimerFactory factory, StatTimer timer) {
        this.factory = factory;
        this.timer = timer;
    }

    @Override
    public void onTimerEnd(long time, TimerSpec spec) {
        factory.timerService.insertPeriod(timer);
    }
}
