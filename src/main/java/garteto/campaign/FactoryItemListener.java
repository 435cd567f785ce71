/*
 * Opens the detail view for a clicked spell item. It acts only when the hit actor's parent is a
 * UnitTrainingItem, and stores that item as the owner's selection. It then builds an UpgradeDialog
 * from the item's spell data rather than soldier data, empties the owner's content group, and
 * shows the Back button. The dialog's content, sized to the owner's pattern image, is added to the
 * owner's detail group.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.UnitTrainingItem;
import garteto.actor.SmithyBuilding;
import garteto.battle.DialogManager;
import garteto.util.ActorPlacer;

class FactoryItemListener extends ClickListener {
	final UpgradeDialog2 owner;

	FactoryItemListener(UpgradeDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (event.getTarget().getParent() instanceof UnitTrainingItem) {
			owner.selectedItem = (UnitTrainingItem) event.getTarget().getParent();
			UpgradeDialog previewDetail = new UpgradeDialog(VikingGame
					.getInstance().skin, owner.village, owner.selectedItem.getSpellData(), (SmithyBuilding)owner.game, owner.selectedItem.getText(), owner.selectedItem.isSelected(), true);
			owner.contentGroup.clear();	
			owner.showBackButton();	
			previewDetail.getContent().setSize(owner.patternImage.getWidth(), owner.patternImage.getHeight());
			DialogManager.getInstance().removeDialog(previewDetail);
			 ActorPlacer.placeGroup((Group)owner.detailGroup, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/uzorBg"));
			 owner.detailGroup.addActor(previewDetail.getContent());
		}
	}
}
