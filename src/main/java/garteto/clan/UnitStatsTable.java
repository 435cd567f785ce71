/*
 * Lays out one row per item limit entry, with its label on the left and an UpgradeBar on the
 * right, under an empty header spanning both columns. Each call to createTable builds fresh tables
 * and wraps the item table in a top-aligned root. An empty list yields only the header row.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

import garteto.shop.ItemLimitLabel;
import garteto.game.GameStage;

public class UnitStatsTable 
{
	private Label headerLabel;
	private Table root;
	private ArrayList<ItemLimitLabel> units;
	private Skin skin;
	public UnitStatsTable(ArrayList<ItemLimitLabel> units, Skin skin)
	{	
		this.units = units;
		this.skin = skin;
	}
	
	public Table createTable()
	{
		root = new Table(skin);
		Table itemTable = new Table(skin);
		headerLabel = new Label("", skin, "font-clean-21", "gray");
		itemTable.add(headerLabel).colspan(2);
		itemTable.row();
		for (int i = 0; i < units.size(); i ++)
		{
			// Each label sits at the top right of its cell, with ROW_GAP before its bar and a
			// bottom padding of 9 times the screen scale.
			itemTable.add(units.get(i).getLabel()).height(units.get(i).getLabel().getHeight())
												
									.padRight(ItemLimitLabel.ROW_GAP).top().right().padBottom(9 * GameStage.instance.screenScale);
			itemTable.add(new UpgradeBar(units.get(i))).width(ItemLimitLabel.CELL_WIDTH).height(ItemLimitLabel.CELL_HEIGHT).center();
			itemTable.row();
		}
		
		root.add(itemTable).top();
		return root;
	}
}
