/*
 * Shows one item limit entry as a non-interactive labeled progress bar from 0 to the entry's max.
 * The entry's count is the value, its limit is the upgrade value and its text is the label.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.LabeledProgressBar;

import garteto.shop.ItemLimitLabel;

public class UpgradeBar extends Group
{
	private LabeledProgressBar bar;
	private ItemLimitLabel unit;
	
	public UpgradeBar(ItemLimitLabel unit)
	{
		this.unit = unit;
		buildBar();
	}

	private void buildBar()
	{
		float value = unit.getCount();
		float upgradeValue = unit.getLimit();
		
		
		bar = new LabeledProgressBar(0, unit.getMax(), 1, VikingGame.getInstance().skin, "dialogBar");
		
		
		// Small non-zero values are raised to 5% of the bar so they stay visible;
		// the upgrade value is scaled by the same ratio.
		float minValueLimit = bar.getMaxValue() * 0.05f;
		// Only values strictly between 0 and the 5% mark are raised, and requiring value > 0 keeps
		// the ratio from dividing by zero. For example, max 100, count 2 and limit 4 give a mark
		// of 5, an upgrade value of 5 * (4 / 2) = 10 and a value of 5.
		if (value < minValueLimit && value >0)
		{
			upgradeValue = minValueLimit * (upgradeValue/value); 
			value = minValueLimit;
		}
		
		bar.setValue(value);
		bar.setHeight(ItemLimitLabel.CELL_HEIGHT);
		
		bar.setTouchable(Touchable.disabled);
		bar.setUpgradeValue(upgradeValue);
		bar.setLabelText(unit.getText());
		
		addActor(bar);
		// sizeBy adds the bar's size to the group's current size. That size starts at zero, so
		// after the first build the group matches the bar.
		this.sizeBy(bar.getWidth(), bar.getHeight());
	}
}
