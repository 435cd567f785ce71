/*
 * Builds and shows, on the UI thread, the confirmation dialog that checkOrPay opens before a
 * spend. The message is the localized feather or coin price for the amount. The green OK button
 * confirms and the red Cancel button cancels.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.ConfirmDialog;

class PayDialogRunnable implements Runnable {
    private final int amount;
    private final ResourceHelper.ResultCallback callback;
    private final int type;

    PayDialogRunnable(int type, int amount, ResourceHelper.ResultCallback callback) {
        this.type = type;
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public void run() {
        ConfirmDialog dialog = new ConfirmDialog(VikingGame.getInstance().activity);
        String message = "";
        // Type 1 uses the feather text and type 2 the coin text; any other type, including 3,
        // leaves the message empty.
        switch (this.type) {
            case 1:
                message = String.format(VikingGame.getInstance().activity.getResources().getString(R.string.pay_feather), new Object[]{Integer.valueOf(this.amount)});
                break;
            case 2:
                message = String.format(VikingGame.getInstance().activity.getResources().getString(R.string.pay_coin), new Object[]{Integer.valueOf(this.amount)});
                break;
        }
        dialog.setItemName("");
        dialog.setExplainText(message);
        dialog.getSkipButton().setBackgroundResource(R.drawable.xml_green_button_select);
        dialog.getSkipButton().setPadding(18, 5, 18, 5);
        dialog.getBuyButton().setBackgroundResource(R.drawable.xml_red_button_select);
        dialog.getBuyButton().setPadding(18, 5, 18, 5);
        // The skip button carries OK with the confirm listener, and the buy button carries Cancel
        // with the cancel listener.
        dialog.setSkipButtonResource(R.string.ok, new PayConfirmListener(this, dialog, this.type, this.amount, this.callback));
        dialog.setBuyButtonResource(R.string.cancel, new PayCancelListener(this, dialog, this.callback));
        dialog.show();
    }
}
