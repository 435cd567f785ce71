/*
 * Shows the player's achievements in a full-screen list dialog and lets the player claim rewards
 * for reached ones. The inner adapter binds each Achievement from the gesture state's sorted list
 * to a recycled row, choosing progress text, a claim button or a completed layout from its status;
 * row views send clicks back to the dialog's onClick. Claiming sets status 3, posts a
 * SendTaskRunnable to the render thread, saves the achievement and rebinds the list. fillStars and
 * resetStars share the starList field, so resetStars acts on whichever row fillStars last drew.
 * Dismissing clears the gesture state's shown flag.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import java.util.ArrayList;

import garteto.database.DatabaseManager;
import garteto.game.GameStage;
import garteto.imagecache.ImageLoader;
import garteto.model.Achievement;
import garteto.util.FontCache;

public class AchievementDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener
{
    private AchievementAdapter adapter;
    ImageLoader imageLoader;
    private ListView missionList;
    private Context context;
    private Typeface typeface;
    private LinearLayout starList;
    private ImageView starImage;
    private ProgressBar progressBar;
    /**
     * When true, the next back key press only clears this flag instead of closing the dialog;
     * nothing in this class sets it to true.
     */
    public boolean dismissArmed;
    
    public AchievementDialog(final Context context, final int n) {
        super(context, n);
        this.adapter = null;
        this.dismissArmed = false;
        this.context = context;
        // Feature 1 removes the title bar and flag 1024 makes the window fullscreen; Android
        // requires the feature request before setContentView.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(1996488704));
        this.setContentView(R.layout.achievement_dialog);
        this.typeface = FontCache.getRisqueFont(context);
        this.findViewById(R.id.btn_close).setOnClickListener((View.OnClickListener)this);
        // The adapter keeps a reference to the list that getSortedItems returns, so
        // refreshList only redraws whatever that list now holds.
        this.adapter = new AchievementAdapter(context, GameStage.instance.gestureState.getSortedItems());
        (this.missionList = (ListView)this.findViewById(R.id.list_view_missions)).setAdapter(this.adapter);
        ((TextView)this.findViewById(R.id.goals_txt)).setTypeface(FontCache.getRisqueFont(context));
        ((TextView)this.findViewById(R.id.goals_txt)).setText((CharSequence)"Achievements");
        // The dialog listens for its own dismiss so onDismiss can clear the list's shown flag on every
        // exit path.
        this.setOnDismissListener((DialogInterface.OnDismissListener)this);
        this.imageLoader = new ImageLoader(context, R.drawable.no_image);
        ((ListView)this.findViewById(R.id.list_view_missions)).setVerticalFadingEdgeEnabled(true);
    }
    
    private void showCompleted(final Achievement achievement, final View view) {
        // Replaces the adapter with a new one over the list getSortedItems now returns, then, only
        // for a status-1 achievement, switches the given view to its completed look.
        this.adapter = new AchievementAdapter(this.context, GameStage.instance.gestureState.getSortedItems());
        (this.missionList = (ListView)this.findViewById(R.id.list_view_missions)).setAdapter(this.adapter);
        if (achievement.status == 1) {
            view.findViewById(R.id.achievementsProgressBar).setVisibility(4);
            view.findViewById(R.id.achievementsStarList).setVisibility(0);
            view.findViewById(R.id.bigBarImgId).setVisibility(4);
            view.findViewById(R.id.completedAchievementText).setVisibility(0);
        }
    }
    
    public void show() {
        super.show();
        // Each show posts game event 32 to GameStage after the window is shown.
        GameStage.instance.postGameEvent(32, null, null);
    }
    
    public void refreshList() {
        // Only makes the ListView call getView again for its rows; no new list is fetched from the
        // gesture state.
        this.adapter.notifyDataSetChanged();
    }
    
    /**
     * Consumes every key by returning true, but only key code 4 (back) acts: an armed flag absorbs
     * one press, otherwise the dialog closes.
     */
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        switch (n) {
            case 4: {
                if (this.dismissArmed) {
                    this.dismissArmed = false;
                    break;
                }
                this.dismiss();
                break;
            }
        }
        return true;
    }
    
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_close: {
                this.dismiss();
                break;
            }
            case R.id.btn_claim: {
                // status 3: reward has been claimed
                final Achievement achievement = (Achievement)view.getTag();
                // The status changes before the save and refresh, so the rebound row no longer
                // shows the claim button.
                achievement.status = 3;
                // SendTaskRunnable runs on the render thread, while the save and list refresh
                // below stay on the UI thread that delivered the click.
                VikingGame.getInstance().postToRender(new SendTaskRunnable(this, achievement));
                DatabaseManager.getInstance().saveAchievement(achievement);
                this.refreshList();
                this.showCompleted(achievement, view);
                break;
            }
        }
    }
    
    /**
     * Draws maxCount full stars, then empty stars up to three: maxCount 1 gives one full and two
     * empty. When maxCount is 3 or more, the second loop adds nothing, so maxCount 5 gives five
     * full stars.
     */
    public void fillStars(final Achievement achievement, final View view) {
        // Stores this row's star list in the shared field that resetStars later uses.
        this.starList = (LinearLayout)view.findViewById(R.id.achievementsStarList);
        // A recycled row already holds stars, so they are removed before new ones are added.
        this.starList.removeAllViewsInLayout();
        for (int i = 0; i < achievement.maxCount; ++i) {
            (this.starImage = new ImageView(this.context)).setBackgroundResource(R.drawable.star);
            this.starList.addView((View)this.starImage);
        }
        for (int j = 0; j < 3 - achievement.maxCount; ++j) {
            (this.starImage = new ImageView(this.context)).setBackgroundResource(R.drawable.star_empty);
            this.starList.addView((View)this.starImage);
        }
    }
    
    /**
     * Replaces the stars in the row last passed to fillStars with three full stars; starList is
     * null until fillStars has run once.
     */
    public void resetStars() {
        this.starList.removeAllViewsInLayout();
        for (int i = 0; i < 3; ++i) {
            (this.starImage = new ImageView(this.context)).setBackgroundResource(R.drawable.star);
            this.starList.addView((View)this.starImage);
        }
    }
    
    public void onDismiss(final DialogInterface dialogInterface) {
        GameStage.instance.gestureState.shown = false;
    }
    
    /**
     * Backs the list with the achievements list it is given, one row per element, using the row
     * position as its id.
     */
    public class AchievementAdapter extends BaseAdapter
    {
        Context context;
        ArrayList items;
        
        public AchievementAdapter(final Context context, final ArrayList items) {
            this.context = context;
            this.items = items;
            Log.d("asata", "achievementDataList.size=" + items.size());
        }
        
        public Object getItem(final int n) {
            return this.getAchievement(n);
        }
        
        public long getItemId(final int n) {
            return (long)n;
        }
        
        public int getCount() {
            return this.items.size();
        }
        
        public Achievement getAchievement(final int n) {
            // Items are held in a raw list, so each one is cast; a non-Achievement element throws
            // ClassCastException here.
            return (Achievement)this.items.get(n);
        }
        
        public View getView(final int n, final View view, final ViewGroup viewGroup) {
            final Achievement achievement = this.getAchievement(n);
            View inflate = view;
            // Typefaces and the row click listener are set only when a row is inflated, because a
            // recycled row keeps them.
            if (view == null) {
                inflate = ((Activity)this.context).getLayoutInflater().inflate(R.layout.achievement_item, (ViewGroup)null);
                ((TextView)inflate.findViewById(R.id.txt_goal_title)).setTypeface(AchievementDialog.this.typeface);
                ((TextView)inflate.findViewById(R.id.txt_goal_value)).setTypeface(AchievementDialog.this.typeface);
                ((TextView)inflate.findViewById(R.id.completedAchievementText)).setTypeface(AchievementDialog.this.typeface);
                ((TextView)inflate.findViewById(R.id.rewardsTxt)).setTypeface(AchievementDialog.this.typeface);
                ((TextView)inflate.findViewById(R.id.expTxt)).setTypeface(AchievementDialog.this.typeface);
                ((TextView)inflate.findViewById(R.id.diamondTxt)).setTypeface(AchievementDialog.this.typeface);
                inflate.findViewById(R.id.bg_layout).setOnClickListener((View.OnClickListener)AchievementDialog.this);
            }
            AchievementDialog.this.fillStars(achievement, inflate);
            (AchievementDialog.this.progressBar = (ProgressBar)inflate.findViewById(R.id.achievementsProgressBar)).setMax(achievement.values[0]);
            AchievementDialog.this.progressBar.setProgress(achievement.currentCount);
            ((TextView)inflate.findViewById(R.id.txt_goal_title)).setText((CharSequence)achievement.title);
            // Visibility is reset to the default layout on every bind, because a recycled row may
            // still show the claim or completed state of an earlier achievement.
            inflate.findViewById(R.id.achievementsProgressBar).setVisibility(0);
            inflate.findViewById(R.id.achievementsStarList).setVisibility(0);
            inflate.findViewById(R.id.bigBarImgId).setVisibility(0);
            inflate.findViewById(R.id.completedAchievementText).setVisibility(4);
            ((TextView)inflate.findViewById(R.id.expTxt)).setText((CharSequence)(achievement.reward.exp + "x"));
            ((TextView)inflate.findViewById(R.id.diamondTxt)).setText((CharSequence)(achievement.reward.feather + "x"));
            final TextView textView = (TextView)inflate.findViewById(R.id.txt_goal_value);
            final Button button = (Button)inflate.findViewById(R.id.btn_claim);
            // status 1: achievement reached, reward ready to claim
            if (achievement.status != 1 && achievement.values[0] != 0) {
                button.setVisibility(4);
                textView.setVisibility(0);
                // The text adds lastValue to currentCount: with currentCount 4, lastValue 2 and
                // values[0] 10 it reads "6 / 10", while the bar shows 4 of 10.
                final StringBuilder append = new StringBuilder().append(achievement.currentCount + achievement.lastValue).append(" / ");
                textView.setText((CharSequence)append.append(achievement.values[0]).toString());
            }
            else if (achievement.status == 1) {
                textView.setVisibility(4);
                button.setVisibility(0);
                button.setOnClickListener((View.OnClickListener)AchievementDialog.this);
                button.setTypeface(AchievementDialog.this.typeface);
                // The tag lets onClick find which achievement this claim button belongs to.
                inflate.findViewById(R.id.btn_claim).setTag((Object)achievement);
                inflate.findViewById(R.id.achievementsProgressBar).setVisibility(4);
                inflate.findViewById(R.id.achievementsStarList).setVisibility(4);
                inflate.findViewById(R.id.bigBarImgId).setVisibility(4);
            }
            else {
                // This branch runs when status is not 1 and values[0] is 0, so neither the text
                // nor the button is shown.
                button.setVisibility(4);
                textView.setVisibility(4);
            }
            inflate.findViewById(R.id.bg_layout).setTag((Object)achievement);
            // A claimed achievement whose count equals its target is drawn as completed: with
            // values[0] 10 and currentCount 10, the stars show, the bar and value text hide, and
            // resetStars redraws three full stars in this row because fillStars just pointed
            // starList at it.
            if (achievement.status == 3 && achievement.currentCount == achievement.values[0]) {
                inflate.findViewById(R.id.achievementsProgressBar).setVisibility(4);
                inflate.findViewById(R.id.achievementsStarList).setVisibility(0);
                inflate.findViewById(R.id.bigBarImgId).setVisibility(4);
                inflate.findViewById(R.id.txt_goal_value).setVisibility(4);
                inflate.findViewById(R.id.completedAchievementText).setVisibility(0);
                AchievementDialog.this.resetStars();
            }
            return inflate;
        }
    }
}
