/*
 * Started on a separate thread by applyCageData in mode 2 to have the map actor assign its
 * regions.
 */
package garteto.loading;

class CageStarter implements Runnable {
   final GameScreen owner;

   CageStarter(GameScreen screen) {
      this.owner = screen;
   }

   @Override
   public void run() {
      this.owner.gameScreen.mapActor.assignRegions();
   }
}
