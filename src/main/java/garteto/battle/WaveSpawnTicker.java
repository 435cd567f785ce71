/*
 * Tops up bots while there is more than one building, the mode is not 2 and the user's stats list
 * no units. With fewer than two bots it queues two spawns; with two to nine it queues a random
 * count. A new count is set only when none is pending, and trySpawn is then called.
 */
package garteto.battle;

import com.badlogic.gdx.math.MathUtils;
import garteto.util.ActionTimer;
import garteto.util.GameState;

class WaveSpawnTicker implements ActionTimer.FinishListener {
   final BotManager botManager;

   WaveSpawnTicker(BotManager botManager) {
      this.botManager = botManager;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      if(this.botManager.game.buildings.size() > 1 && GameState.defaultMode != 2 && UserDataManager.getInstance().getStats().units.size() == 0) {
         if(this.botManager.bots.size() < 2) {
            if(this.botManager.pendingSpawns == 0) {
               BotManager manager = this.botManager;
               manager.pendingSpawns = 2;
            }

            this.botManager.trySpawn();
         } else if(this.botManager.bots.size() >= 2 && this.botManager.bots.size() < 10) {
            if(this.botManager.pendingSpawns == 0) {
               BotManager manager = this.botManager;
               // With 4 bots the count is drawn from 1 to 6, which is at most 10 minus the bot
               // count.
               int spawnCount = MathUtils.random(1, Math.abs(10 - this.botManager.bots.size()));
               manager.pendingSpawns = spawnCount;
            }

            this.botManager.trySpawn();
         } else {
            this.botManager.bots.size();
         }
      }
   }
}
