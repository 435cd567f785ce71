/*
 * Builds the preview for a shop card in one of four forms: the card's image alone, a scaled
 * building animation with an optional upgrade-time row, the card's image with background, subtitle
 * and stars, or a scaled unit animation. The constructor reads the card's building data and label
 * model into fields first. The build methods then use those fields and the card to pick a form.
 * Callers take the result through getLayout, and getBuilding holds the animated building that the
 * building form sets.
 */
package garteto.clan;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;

import garteto.battle.ShopManager2;
import garteto.actor.AnimatedGroup;
import garteto.actor.Building;
import garteto.actor.WorkerBuilding;
import garteto.model.Soldier;
import garteto.shop.ShopItemCard;
import garteto.game.GameStage;
import garteto.unit.UnitFactory;
import garteto.util.AppUtils;

public class BuildingUpgradePanel extends Group
{
	
	
	private Table layout;
	private Image image;
	private Label nameLabel;
	private Label valueLabel;
	private Vector2 labelPosition;
	private Vector2 buildingPosition;
	private AnimatedGroup building;
	private garteto.unit.Soldier animatedActor;
	private float scale;
	private Label upgradeTimeLabel;
	private Label upgradeTimeValue;
	private Table detailsTable;
	private final String title = "Upgrade Time" ;
	private ShopItemCard context;
	private Building buildingData;
	private Soldier upgradeData;
	
	/**
	 * A true iconImageAvailable gives the plain image layout; false runs buildLayout, which then
	 * picks between the building form and the unit forms.
	 */
	public BuildingUpgradePanel(ShopItemCard context, boolean iconImageAvailable)
	{
		this.context = context;
		buildingData = context.getData();
		upgradeData = context.getLabelModel();
		if (!iconImageAvailable)
			buildLayout();
		else 
			buildImageLayout();
		
	}
	
	private void buildImageLayout()
	{
		image = context.getImage();
		
		layout = new Table(context.getSkin());
		layout.add(image);
		
		layout.pack();
	}
	
	
	private  void buildLayout()
	{	
		layout = new Table(context.getSkin());
		detailsTable = new Table(context.getSkin());
				
		
		
		// A unit actor is made only when the card carries a label model. That actor, together with
		// the card's soldier data, decides which branch runs below.
		if(upgradeData != null)
			animatedActor = UnitFactory.createUnit(upgradeData);
		
		/* Without a unit actor and soldier data, build the building's animation,
		 * its labels and the upgrade time row. */  
		if(animatedActor == null && context.getSoldierData() == null)
		{
			detailsTable = new Table(context.getSkin());
			
			int state = buildingData.data.state;			
			
			// A highlighted card shows the building one state ahead, except worker buildings,
			// which keep their current state. Only the local copy changes, not data.state.
			if (context.isHighlighted() && !(buildingData instanceof WorkerBuilding))
				state++;
				
			setBuilding(new AnimatedGroup(buildingData, buildingData.data.regionName, buildingData.data.enabled, buildingData.data.atlas, state)); 
			nameLabel = new Label(context.getTitle(),context.getSkin(), "font-19", "gray");
			valueLabel = new Label(context.getSubtitle(),context.getSkin(), "font-19", "gray");
			
			nameLabel.setWidth(nameLabel.getWidth());
			nameLabel.setHeight(nameLabel.getHeight());
			valueLabel.setWidth(valueLabel.getWidth());
			valueLabel.setHeight(valueLabel.getHeight());
			
			labelPosition = new Vector2(getBuilding().getWidth()/2 - nameLabel.getWidth()/2, getBuilding().getHeight() - context.getPadding());
			
			buildingPosition = new Vector2(getBuilding().getX(), getBuilding().getY());
			
			nameLabel.setPosition(labelPosition.x, labelPosition.y);
			valueLabel.setPosition(buildingPosition.x, buildingPosition.y);
			
			
			
			// The scale fits the renderer into the card icon area less 50 scaled pixels, and the
			// smaller factor wins so both sides fit. For example, iconX 300, iconY 300,
			// screenScale 1 and a 500x250 renderer give factors 0.5 and 1.0, so scale is 0.5.
			float factorWidth = (context.iconX - 50 * GameStage.instance.screenScale)/getBuilding().getRenderer().getWidth();
			float factorHeight = (context.iconY - 50 * GameStage.instance.screenScale)/getBuilding().getRenderer().getHeight();
			
			if(factorWidth < factorHeight)
				scale = factorWidth;
			else
			{
				scale = factorHeight;
				
			}
				
			getBuilding().setScale(scale);
			
			// Shifts the renderer so its left and bottom edges sit at the group origin, letting
			// the cell sized below from the scaled renderer size hold the drawing.
			getBuilding().getRenderer().moveBy(-getBuilding().getRenderer().getLeftEdge(), -getBuilding().getRenderer().getBottomEdge());
			
			layout.add(getBuilding())
									.width(getBuilding().getRenderer().getWidth() * scale)
									.height(getBuilding().getRenderer().getHeight() * scale).expand();
			
			
			layout.row();
			layout.add(detailsTable);
			
			if(buildingData != null && context.isHighlighted())
			{
				
				ArrayList variants = ShopManager2.onLoaded().getItemVariants(buildingData.data.itemId);
				
				// The upgrade-time row appears only when a variant exists past the current state.
				// State 2 with 4 variants gives 3 < 4 and shows the row; state 3 does not.
				if (buildingData.data.state + 1 < variants.size())
				{
					String levelName = "";
					// A zero state change period is shown as None instead of a formatted duration.
					if (buildingData.data.getStateChangePeriod() != 0)
						levelName = levelName + AppUtils.formatDuration(buildingData.data.getStateChangePeriod());
					else
						levelName = levelName + "None";
					
					upgradeTimeLabel = new Label("Upgrade Time", VikingGame.getInstance().skin, "font-24", "white");
					upgradeTimeValue = new Label(levelName, VikingGame.getInstance().skin, "font-25", "white");
					
					detailsTable.add(upgradeTimeLabel);
					detailsTable.add(upgradeTimeValue).padLeft(15);
					
					layout.row();

				}
			}
			layout.pack();
		}
		
		/* Otherwise show the card's image with its stars if there is one,
		 * else the unit's "stand" animation. */
		else 
		{
			
			if(context.getImage() != null)
			{
				image = context.getImage();
				// Places the image at the top of the card background, one icon size below the
				// background height.
				image.setPosition(0, ShopItemCard.bgHeight - ShopItemCard.iconSize);
				valueLabel = new Label(context.getSubtitle(), context.getSkin(), "font-19", "white");
				buildingPosition = new Vector2(image.getWidth()/2 - valueLabel.getWidth()/2, 0);
				valueLabel.setPosition(buildingPosition.x, buildingPosition.y);
				float xPosition = image.getWidth()/8;
				float yPosition = ShopItemCard.bgHeight - ShopItemCard.iconSize/5f; 
				
				addActor(context.getBackgroundImage());
				addActor(image);
				addActor(valueLabel);
				setSize(context.getBackgroundImage().getWidth(), context.getBackgroundImage().getHeight());
				
				// Draws one star per maxValue of the card's soldier data, which this branch reads.
				// Each star is a third of 35x32 and they stack downward from near the top-left of
				// the image.
				for (int i = 0; i < context.getSoldierData().maxValue; i++)
				{	
					Image star = new Image(context.getSkin(), "star");
					star.setSize(35 * 1/3f, 32 * 1/3f);
					star.setPosition(xPosition, yPosition);
					yPosition -= star.getHeight();
					addActor(star);
				}
					
				// Here the panel itself, holding background, image, label and stars, becomes the
				// layout's only cell; the return skips the unit animation setup.
				layout.add(this).fill();
				layout.pack();		
				return;
			}
			
			// Scale is reset to 1 before the model size is read for the fit factors. Those factors
			// follow the same icon-area rule as the building form.
			animatedActor.setScale(1);
			
			float factorWidth = (context.iconX - 50 * GameStage.instance.screenScale)/animatedActor.getModel().getWidth();
			float factorHeight = (context.iconY - 50 * GameStage.instance.screenScale)/animatedActor.getModel().getHeight();
			
			if(factorWidth < factorHeight)
				scale = factorWidth;
			else
				scale = factorHeight;
				
			animatedActor.setScale(scale);
			animatedActor.getModel().onEvent("stand");
			
			// The cell is 1 wide and half the icon height tall. Its top padding is the model's top
			// edge times the height factor, plus 30.
			layout.add(animatedActor.getModel()).width(1)
												.height(context.iconY/2f)
												.padTop(animatedActor.getModel().getTop() * factorHeight + 30);
		}
		
	}
	
	public Table getLayout() {
		return layout;
	}
	
	public AnimatedGroup getBuilding() {
		return building;
	}

	public void setBuilding(AnimatedGroup building) {
		this.building = building;
	}
}
