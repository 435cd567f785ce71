/*
 * When run, sends analytics event 20 for the achievement given at construction, with false as the
 * last argument.
 */
package garteto.campaign;

import garteto.battle.Analytics;
import garteto.model.Achievement;

class SendTaskRunnable implements Runnable {
    final AchievementDialog owner;
    private final Achievement task;
    SendTaskRunnable(AchievementDialog dialog, Achievement achievement) {
        this.owner = dialog;
        this.task = achievement;
    }
    public void run() {
        Analytics.getInstance().sendEvent(20, this.task, false);
    }
}
