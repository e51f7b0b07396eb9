/*
 * Re-runs MainActivity.startUp, which refreshes the network flag and schedules this task again.
 */
package com.ms.packcardopenerfut17;

class StartupTask implements Runnable {

    final MainActivity activity;

    StartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startUp();
    }
}
