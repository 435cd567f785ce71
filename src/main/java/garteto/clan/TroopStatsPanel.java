/*
 * Builds a two-column table of label and value rows describing a troop, a spell or a tower, with
 * one constructor per kind. Each constructor stores its data and calls the matching build method,
 * which creates the labels and a new table. Names sit on the left, padded by the dialog margin and
 * left aligned, and values sit on the right, right aligned. getTable returns whichever table was
 * built last.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.GameDialog;
import garteto.model.SpellData;
import garteto.model.Item2;
import garteto.model.SoldierData;
import garteto.util.AppUtils;

public class TroopStatsPanel {
	
	private Table table;
	private Label rangeLabel;
	private Label favoriteTargetLabel;
	private Label damageTypeLabel;
	private Label targetsLabel;
	private Label capacityLabel;
	private Label trainingTimeLabel;
	private Label movementSpeedLabel;
	private Label durationLabel;
	private Label effectTypeLabel;
	private Label bonusTypeLabel;
	
	private Label rangeValueLabel;
	private Label favoriteTargetValue;
	private Label damageTypeValue;
	private Label targetsValue;
	private Label capacityValue;
	private Label trainingTimeValue;
	private Label movementSpeedValue;
	private Label durationValue;
	private Label effectTypeValue;
	private Label bonusTypeValue;
	private Skin skin = VikingGame.getInstance().skin;
	/**
	 * Every row is this value plus 20 tall, so 35 with the default.
	 */
	private float padding = 15;
	private SoldierData troop;
	private SpellData spell;
	private Item2 tower;
	
	
	public TroopStatsPanel(SoldierData troop)
	{
		this.troop = troop;
		
		buildTroopStats(troop);
	
	}
	
	public TroopStatsPanel(SpellData spell)
	{
		this.spell = spell;
		
		buildSpellStats(spell);
	
	}
	
	public TroopStatsPanel(Item2 tower)
	{
		this.tower = tower;
		buildTowerStats(tower);
	}
	
	/**
	 * Uses table, so it must run after a build method has created it. A row is added only when
	 * both the bonus damage and the bonus item type are non-zero.
	 */
	public void addBonusRows(SoldierData soldierData)
	{
		String bonusName = "";

		
		if (soldierData.bonusDamage != 0 && soldierData.bonusItemType != 0) //Checking if bonusType is available
		{
			// Type codes 1 to 4 pick a string resource. Any other code leaves the name empty, so
			// the value shows only the damage followed by x.
			switch(soldierData.bonusItemType)
			{
				case 1:
					bonusName = AppUtils.getStringResource(R.string.resource);
					break;
				case 2:
					bonusName  = AppUtils.getStringResource(R.string.defense);
					break;
				case 3:
					bonusName = AppUtils.getStringResource(R.string.townhall);
					break;
				case 4:
					bonusName = AppUtils.getStringResource(R.string.wall);
					break;
			}		
			bonusTypeLabel = new Label("Bonus Type: ", skin, "font-clean-21", "gray");
			bonusTypeValue = new Label(bonusName + " " + soldierData.bonusDamage + "x" , skin, "font-clean-25", "gray");
			
			table.row();
			table.add(bonusTypeLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
			table.add(bonusTypeValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();
		}
	}
	
	
	public void buildTroopStats(SoldierData soldierData)
	{
		
		damageTypeValue = new Label(soldierData.damageType, skin, "font-clean-25", "gray");
		
		// Only a soldier named bowman is listed as targeting Ground & Air; every other soldier
		// shows Ground.
		if (soldierData.name.equals("bowman"))
			targetsValue = new Label("Ground & Air", skin, "font-clean-25", "gray");
		else
			targetsValue = new Label("Ground", skin, "font-clean-25", "gray");
			
		// Numbers become text by concatenation with an empty string, and training time goes
		// through the shared duration formatter.
		capacityValue = new Label(""+soldierData.capacity, skin, "font-clean-25", "gray");
		trainingTimeValue = new Label(""+AppUtils.formatDuration(soldierData.getTrainTime()), skin, "font-clean-25", "gray");
		movementSpeedValue = new Label(""+soldierData.speedCellPerSecond, skin, "font-clean-25", "gray");
		
		damageTypeLabel = new Label("Damage type: ", skin, "font-clean-21", "gray");
		
		if (soldierData.name.equals("bowman"))
			targetsLabel = new Label("Targets: ", skin, "font-clean-21", "gray");
		else
			targetsLabel = new Label("Targets: ", skin, "font-clean-21", "gray");
				
		capacityLabel = new Label("Capacity: ", skin, "font-clean-21", "gray");
		trainingTimeLabel = new Label("Training Time: ", skin, "font-clean-21", "gray");
		movementSpeedLabel = new Label("Movement Speed: ", skin, "font-clean-21", "gray");
		
		favoriteTargetLabel = new Label("Favorite Target: ", skin, "font-clean-21", "gray");
		// The key town_hall is shown as Town Center; any other favourite target key is capitalized
		// as it stands.
		if (soldierData.favouriteTarget.equals("town_hall"))
			favoriteTargetValue = new Label("Town Center", skin, "font-clean-25", "gray");
		else
			favoriteTargetValue = new Label(AppUtils.capitalize(soldierData.favouriteTarget), skin, "font-clean-25", "gray");
		
		// The table is created after all the labels. Any bonus row comes first, followed by
		// favourite target, damage type, targets, capacity, training time and movement speed.
		table = new Table(skin);
		
		
		addBonusRows(soldierData);
		
		table.row();
		table.add(favoriteTargetLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(favoriteTargetValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();
		table.row();
		table.add(damageTypeLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(damageTypeValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();
		table.row();
		table.add(targetsLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(targetsValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();
		table.row();
		table.add(capacityLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(capacityValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();
		table.row();
		table.add(trainingTimeLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(trainingTimeValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();
		table.row();
		table.add(movementSpeedLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(movementSpeedValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();

		
	}
	
	private void buildSpellStats(SpellData spellData)
	{
		durationLabel = new Label ("Duration: ", skin,"font-clean-21", "gray");
		durationValue = new Label (spellData.influenceDuration + "", skin,"font-clean-25", "gray");
		
		targetsLabel = new Label("Targets: ", skin, "font-clean-25", "gray");
		targetsValue = new Label(spellData.description, skin, "font-clean-25", "gray");
		
		trainingTimeLabel = new Label("Training Time: ", skin, "font-clean-25", "gray");
		trainingTimeValue = new Label (""+AppUtils.formatDuration(spellData.getTrainTime()), skin, "font-clean-25", "gray");
		
		effectTypeLabel = new Label ("Effect Type: ", skin, "font-clean-25", "gray");
		effectTypeValue = new Label (spellData.spellType, skin, "font-clean-21", "gray");
		
		table = new Table(skin);
		
		// Duration is left out when key is 1 or 2 or spellKey is 3. No row() comes before the
		// targets pair, so when both appear they share the first row.
		if (!spellData.key.equals("1") && !spellData.key.equals("2") && !spellData.spellKey.equals("3"))
		{
			table.add(durationLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
			table.add(durationValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();
		}
		
		// With spellKey 3 the duration check above also fails, so training time is the only row.
		if (!spellData.spellKey.equals("3"))
		{

			table.add(targetsLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
			table.add(targetsValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();

			table.row();

			table.add(effectTypeLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
			table.add(effectTypeValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();
			
		}
		
		table.row();
		table.add(trainingTimeLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(trainingTimeValue).height(padding + 20).expandX().padRight(GameDialog.margin).right();

	
	}
	
	public void buildTowerStats(Item2 tower)
	{
		
		rangeLabel = new Label("Range: ",skin, "font-clean-21", "gray");
		// Range shows half of maxRange as a float; for example, 9 gives 4.5.
		rangeValueLabel = new Label(tower.maxRange/2.f + "", skin, "font-clean-25", "gray");
		targetsLabel = new Label("Targets: ", skin, "font-clean-21", "gray");
		targetsValue = new Label(AppUtils.capitalize(tower.target), skin, "font-clean-25", "gray");
		damageTypeLabel = new Label( "Damage type: ", skin, "font-clean-21", "gray");
		damageTypeValue = new Label(AppUtils.capitalize(tower.targetType), skin, "font-clean-25", "gray");
		
		table = new Table(skin);
		
		table.add(rangeLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(rangeValueLabel).height(padding + 20).expandX().padRight(GameDialog.margin).right();
		table.row();
		table.add(targetsLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(targetsValue).height(padding + 20).expandX().padRight(GameDialog.margin).right().right();
		table.row();
		table.add(damageTypeLabel).height(padding + 20).expandX().padLeft(GameDialog.margin).left();
		table.add(damageTypeValue).height(padding + 20).expandX().padRight(GameDialog.margin).right().right();
		
		
	}
	
	/**
	 * Returns the table made during construction, or a newer one if a public build method was
	 * called again.
	 */
	public Table getTable()
	{
		return table;
	}

}
