/*
 * Checks, spends and adds the three resources by type: 1 feather, 2 money (coins) and 3 elixir.
 * Feathers are one counter on the user data. Coins and elixir sit in storage items whose claim
 * type matches resourceKey, so the amount held, the capacity and the free room are sums over those
 * storages, and adds or spends are split evenly across them. checkOrPay and checkOrPaySpeedUp may
 * first ask through a dialog and then reach checkResource, which answers through ResultCallback
 * instead of a return value.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import java.util.ArrayList;

import garteto.campaign.CoinsDialog;
import garteto.campaign.ElixirDialog;
import garteto.campaign.SpeedupDialog;
import garteto.model.Item2;
import garteto.game.GameStage;
import garteto.util.AppUtils;

public class ResourceHelper {
    /**
     * The dialog appears only when confirm is set and amount is positive, and it is built on the
     * UI thread; otherwise the check runs at once.
     */
    public static void checkOrPay(int type, int amount, boolean confirm, ResultCallback callback) {
        if (confirm && amount > 0) {
            VikingGame.getInstance().activity.runOnUiThread(new PayDialogRunnable(type, amount, callback));
        } else {
            checkResource(type, amount, callback);
        }
    }

    /**
     * Same gating as checkOrPay, using cost, but through a SpeedupDialog given remaining; only
     * types 1 and 2 get a price text. After show the method returns, and the answer comes from the
     * button listeners.
     */
    public static void checkOrPaySpeedUp(int remaining, String text, int type, int cost, boolean confirm, ResultCallback callback) {
        if (confirm && cost > 0) {
            SpeedupDialog dialog = new SpeedupDialog("Speed up?", remaining, VikingGame.getInstance().skin, GameStage.instance);
            String message = "";
            switch (type) {
                case 1:
                    message = String.format(VikingGame.getInstance().activity.getResources().getString(R.string.pay_feather), new Object[]{Integer.valueOf(cost)});
                    break;
                case 2:
                    message = String.format(VikingGame.getInstance().activity.getResources().getString(R.string.pay_coin), new Object[]{Integer.valueOf(cost)});
                    break;
            }
            dialog.setMessage(message);
            dialog.yesButton.addListener(new SpeedUpChangeListener(type, cost, callback, dialog));
            dialog.noButton.addListener(new SpeedUpCancelListener(dialog, callback));
            dialog.show();
            return;
        }
        checkResource(type, cost, callback);
    }

    /**
     * Compares feathers directly, and coins or elixir against getStored, which is summed up front
     * even for feathers. Nothing is deducted; a null callback makes the check silent, and an
     * unknown type gets no answer.
     */
    public static void checkResource(int type, int amount, ResultCallback callback) {
        float stored = getStored(type);
        switch (type) {
            case 1:
                if (UserDataManager.getInstance().userData.feathers >= amount) {
                    if (callback != null) {
                        callback.onEnough();
                        return;
                    }
                    return;
                } else if (callback != null) {
                    callback.onNotEnough();
                    return;
                } else {
                    return;
                }
            case 2:
                if (stored >= amount) {
                    if (callback != null) {
                        callback.onEnough();
                        return;
                    }
                    return;
                } else if (callback != null) {
                    callback.onNotEnough();
                    return;
                } else {
                    return;
                }
            case 3:
                if (stored >= amount) {
                    if (callback != null) {
                        callback.onEnough();
                        return;
                    }
                    return;
                } else if (callback != null) {
                    callback.onNotEnough();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Asks whether amount still fits: coins and elixir compare against getFree, so storages at 30
     * of 100 and 50 of 50 leave 70 free, and 80 does not fit. Type 1 repeats checkResource's
     * held-feathers test.
     */
    public static void checkStorage(int type, int amount, ResultCallback callback) {
        int free = getFree(type);
        switch (type) {
            case 1:
                if (UserDataManager.getInstance().userData.feathers >= amount) {
                    if (callback != null) {
                        callback.onEnough();
                        return;
                    }
                    return;
                } else if (callback != null) {
                    callback.onNotEnough();
                    return;
                } else {
                    return;
                }
            case 2:
                if (free >= amount) {
                    if (callback != null) {
                        callback.onEnough();
                        return;
                    }
                    return;
                } else if (callback != null) {
                    callback.onNotEnough();
                    return;
                } else {
                    return;
                }
            case 3:
                if (free >= amount) {
                    if (callback != null) {
                        callback.onEnough();
                        return;
                    }
                    return;
                } else if (callback != null) {
                    callback.onNotEnough();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Coins come first: a positive coins value ignores feathers, and when both are zero or below
     * no check runs and the callback is never called.
     */
    public static void checkEither(int coins, int feathers, boolean confirm, ResultCallback callback) {
        if (coins > 0) {
            checkOrPay(2, coins, confirm, callback);
        } else if (feathers > 0) {
            checkOrPay(1, feathers, confirm, callback);
        }
    }

    /**
     * Sums the amount held in every storage (castle included) whose claim type matches the resource key;
     * the collectors are left out, as in spendResource and addResource.
     */
    public static float getStored(int type) {
        String claimType = resourceKey(type);
        float amount = 0.0f;
        for (int index = 0; index < UserDataManager.getInstance().getStats().storages.size(); index++) {
            Item2 item = (Item2) UserDataManager.getInstance().getStats().storages.get(index);
            if (item.claimType.equals(claimType)) {
                amount += item.collectedAmount;
            }
        }
        return amount;
    }

    public static int getCapacity(int type) {
        String claimType = resourceKey(type);
        int capacity = 0;
        for (int index = 0; index < UserDataManager.getInstance().getStats().storages.size(); index++) {
            Item2 item = (Item2) UserDataManager.getInstance().getStats().storages.get(index);
            if (item.claimType.equals(claimType)) {
                capacity += item.maxClaimAmount;
            }
        }
        return capacity;
    }

    /**
     * The running total is truncated to int at each step, so a storage at 30.5 of 100 adds 69, not
     * 69.5.
     */
    public static int getFree(int type) {
        String claimType = resourceKey(type);
        int free = 0;
        for (int index = 0; index < UserDataManager.getInstance().getStats().storages.size(); index++) {
            Item2 item = (Item2) UserDataManager.getInstance().getStats().storages.get(index);
            if (item.claimType.equals(claimType)) {
                free = (int) (free + (item.maxClaimAmount - item.collectedAmount));
            }
        }
        return free;
    }

    public static String resourceKey(int type) {
        String key = "";
        switch (type) {
            case 1:
                return "feather";
            case 2:
                return "money";
            case 3:
                return "elixir";
            default:
                return key;
        }
    }

    /**
     * Not the inverse of resourceKey: it expects 'coin' where resourceKey gives 'money', though
     * 'money' and any unknown key still land on the default 2. key must not be null.
     */
    public static int resourceType(String key) {
        int type = 2;
        if (!key.equals("coin")) {
            if (key.equals("feather")) {
                type = 1;
            } else if (key.equals("elixir")) {
                type = 3;
            }
        }
        return type;
    }

    /**
     * Returns what did not fit: feathers are unbounded and return 0, coins and elixir return
     * fillStorage's remainder, and other types change nothing.
     */
    public static int addResource(int type, int amount, boolean flag) {
        int leftover = 0;
        switch (type) {
            case 1:
                UserDataManager.getInstance().userData.feathers += amount;
                break;
            case 2:
            case 3:
                leftover = fillStorage(type, amount, flag);
                break;
        }
        return leftover;
    }

    /**
     * Deducts without checking the balance. Feathers are logged as event 11 with the negative
     * amount; coins and elixir are drained from storage, then the listeners are refreshed.
     */
    public static void spendResource(int type, int amount, boolean flag) {
        switch (type) {
            case 1:
                UserDataManager.getInstance().userData.feathers -= amount;
                Analytics.getInstance().trackEvent(11, Integer.valueOf(-amount), false);
                return;
            case 2:
            case 3:
                drainStored(type, amount, flag);
                UserDataManager.getInstance().refreshListeners();
                return;
            default:
                return;
        }
    }

    // takes the amount evenly from the storages, restarting the split when one runs empty
    private static void drainStored(int type, int amount, boolean flag) {
        String claimType = resourceKey(type);
        ArrayList items = GameStage.instance.getItemsOfType(claimType, 0, flag);
        int count = items.size();
        for (int index = 0; index < items.size(); index++) {
            if (amount > 0 && count > 0) {
                // share is integer division, redone for each storage, so what is left is spread
                // over the storages still counted; 10 over three storages holding 5 gives shares
                // of 3, 3 and 4.
                float share = (float) (amount / count);
                float collected = ((Item2) items.get(index)).collectedAmount;
                // A storage holding less than its share is emptied, only its holding is subtracted
                // (truncated to int), it is dropped, and the split restarts from the first
                // storage. For 10 over holdings of 2 and 8, the first is emptied, then 8 is taken
                // from the second.
                if (collected < share) {
                    ((Item2) items.get(index)).collectedAmount = 0.0f;
                    ((Item2) items.get(index)).hidden = true;
                    amount = (int) (amount - collected);
                    items.remove(index);
                    count = items.size();
                    // Set to -1 so that the loop increment restarts at 0.
                    index = -1;
                } else {
                    Item2 item = (Item2) items.get(index);
                    item.collectedAmount -= share;
                    ((Item2) items.get(index)).hidden = true;
                    amount = (int) (amount - share);
                    // count stays equal to the number of storages from the next index on, so the
                    // next share divides the rest among them.
                    count--;
                }
            }
        }
    }

    // spreads the amount evenly over the storages, restarting the split when one gets full
    private static int fillStorage(int type, int amount, boolean flag) {
        String claimType = resourceKey(type);
        // Adds the way drainStored subtracts, with each share capped by the storage's free room.
        // It returns what no storage could take, which is the whole amount when no storage
        // matches.
        ArrayList items = GameStage.instance.getItemsOfType(claimType, -1, flag);
        int count = items.size();
        for (int index = 0; index < items.size(); index++) {
            if (amount > 0 && count > 0) {
                float share = (float) (amount / count);
                float space = ((Item2) items.get(index)).maxClaimAmount - ((Item2) items.get(index)).collectedAmount;
                // A storage with less room than its share is filled to max and dropped before the
                // split restarts; 10 over rooms of 2 and 20 fills the first and puts 8 in the
                // second.
                if (space < share) {
                    ((Item2) items.get(index)).collectedAmount = ((Item2) items.get(index)).maxClaimAmount;
                    ((Item2) items.get(index)).hidden = true;
                    amount = (int) (amount - space);
                    items.remove(index);
                    count = items.size();
                    index = -1;
                } else {
                    Item2 item = (Item2) items.get(index);
                    item.collectedAmount += share;
                    ((Item2) items.get(index)).hidden = true;
                    amount = (int) (amount - share);
                    count--;
                }
            }
        }
        return amount;
    }

    /**
     * An amount above the total capacity can never fit, so a toast asks for more storages;
     * otherwise the coin or elixir dialog opens. Other types do nothing.
     */
    public static void showStorageWarning(int amount, int type) {
        switch (type) {
            case 2:
                if (exceedsCapacity(amount, 2)) {
                    AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.needs_more_coin_storages, 1);
                    return;
                } else {
                    new CoinsDialog(VikingGame.getInstance().activity, amount, R.style.Theme_Transparent).show();
                    return;
                }
            case 3:
                if (exceedsCapacity(amount, 3)) {
                    AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.needs_more_elixir_storages, 1);
                    return;
                } else {
                    new ElixirDialog(VikingGame.getInstance().activity, amount, R.style.Theme_Transparent).show();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * True only when amount is strictly above the summed capacity: with a capacity of 500, 500
     * gives false and 501 gives true.
     */
    public static boolean exceedsCapacity(int amount, int type) {
        return amount - getCapacity(type) > 0;
    }

    /**
     * onCancel comes only from the dialog cancel listeners, never from checkResource or
     * checkStorage.
     */
    public interface ResultCallback {
        void onEnough();

        void onNotEnough();

        void onCancel();
    }
}
