/*
 * Wraps a shop item panel's detail text in a table sized to the default icon size. Unlocked items
 * get the wrapped text; locked items get a purchase button or, failing that, a message label.
 * addDescription must be called to fill the table, and getLayout sets the dialog background each
 * time it is called.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import garteto.shop.ShopItemPanel;

public class DescriptionPanel extends Group
{
	private Table layout;
	private Label descriptionLabel;
	private String description = "No description";
	private ShopItemPanel info;
	private boolean wide;

	public DescriptionPanel(ShopItemPanel info, boolean wide)
	{
		this.info = info;
		description = info.getDetail();
		this.wide = wide;
		buildLayout();
	}

	public void buildLayout()
	{
		layout = new Table(info.getSkin());
		layout.setSize(ShopItemPanel.defaultIconX, ShopItemPanel.defaultIconY);
	}
	
	public void addDescription(boolean wide)
	{
		descriptionLabel = new Label(description, info.getSkin(), "font-clean-25", "gray");
		descriptionLabel.setWrap(true);
		
		// The cell width follows the wide argument, 750 when true and 300 otherwise, and its
		// height is taken from the label's current height.
		if (!info.isLocked())
		{
			if(this.wide)
				if (wide)
					layout.add(descriptionLabel).width(750).height(descriptionLabel.getHeight()).top();
				else 
					layout.add(descriptionLabel).width(300).height(descriptionLabel.getHeight()).top();
			else 
				if (wide)
					layout.add(descriptionLabel).width(750).height(descriptionLabel.getHeight()).top();
				else 
					layout.add(descriptionLabel).width(300).height(descriptionLabel.getHeight()).top();
				
		}
		else 
		{
			// The purchase button takes precedence over the message label, and an item with
			// neither gets nothing added.
			if(info.getPurchaseButton() != null)
			{					
				layout.row();
				layout.add(info.getPurchaseButton()).height(80).minWidth(200).center();
			}
			else if (info.getMessageLabel() != null)
			{
				layout.row();
				layout.add(info.getMessageLabel()).height(80).minWidth(200).center();
			}	
		}		
	}
	
		
	public Table getLayout()
	{
		layout.setBackground(info.getSkin().getDrawable("dialog-bg2"));
		return layout;
	}

}
