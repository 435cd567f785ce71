/*
 * A game dialog whose hide first clears the table data of each stored DataTable listener, then
 * sets the static instance to null before hiding.
 */
package garteto.campaign;

import com.calnoria.android.view.flingview.DataTable;

import java.util.ArrayList;

public class GiftRegistry extends GameDialog {

	public static GiftRegistry instance = null;

	private ArrayList listeners;

	@Override
	public void hide() {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				((DataTable) listeners.get(i)).setTableData(null);
			}
		}

		instance = null;
		super.hide();
	}

	protected GiftRegistry() {
		super(null);
	}

}
