/*
 * Points the tutorial arrow at a shop control chosen by tab name. The four category tabs map to
 * radio buttons in the bottom container, while "shop_building" points at an item's price in the
 * shop list.
 */
package garteto.tutorial;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.model.LevelConfig;

class SelectTabTask implements Runnable
{
    final TutorialManager manager;
    private final String tabName;
    
    SelectTabTask(TutorialManager owner, final String tabName) {
        this.manager = owner;
        this.tabName = tabName;
    }
    
    @Override
    public void run() {
        int buttonId = -1;
        int parentId = -1;
        int shopIndex = -1;    
        // Any other name leaves buttonId at -1, so run does nothing.
        if (this.tabName.equals("tab_army")) {
            parentId = R.id.bottomContainer;
            buttonId = R.id.radioBtn_army;
            shopIndex = -1;
        }
        else if (this.tabName.equals("tab_defense")) {
            parentId = R.id.bottomContainer;
            buttonId = R.id.radioBtn_defense;
            shopIndex = -1;
        }
        else if (this.tabName.equals("tab_economy")) {
            parentId = R.id.bottomContainer;
            buttonId = R.id.radioBtn_economy;
            shopIndex = -1;
        }
        else if (this.tabName.equals("tab_decoration")) {
            parentId = R.id.bottomContainer;
            buttonId = R.id.radioBtn_decorations;
            shopIndex = -1;
        }
        else if (this.tabName.equals("shop_building")) {
            parentId = R.id.bottomContainer;
            buttonId = R.id.item_price;
            // endIndex holds the step's item_id attribute as read by TutorialXmlParser; the step
            // used is the one at the manager's current stepIndex.
            shopIndex = ((LevelConfig) manager.steps.get(manager.stepIndex)).endIndex;
        }
      
        if (buttonId != -1) {
            // When shopIndex stays -1, which includes a shop_building step whose item_id is -1,
            // the arrow points at the button inside its parent container instead of at a list
            // item.
            if (shopIndex != -1) {
                VikingGame.getInstance().activity.getWorldScreen().pointArrowAtItem(buttonId, shopIndex, 1);
            }
            else {
                VikingGame.getInstance().activity.getWorldScreen().pointArrowAt(parentId, buttonId);
            }
        }
    }
}
