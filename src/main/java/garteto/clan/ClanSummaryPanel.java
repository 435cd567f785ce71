/*
 * Draws one fixed-size row that summarises a clan. It shows the avatar, the name over the type,
 * the member count against the configured maximum, and the total rating next to a cup icon. The
 * whole layout is built in the constructor from the clan's fields and the shared skin.
 * markSelected later swaps the row background to the green variant.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.GameDialog;
import garteto.model.Clan;
import garteto.battle.UserDataManager;

public class ClanSummaryPanel extends Group {

    private Table rowTable;

    private Table backgroundTable;

    private Table leftColumn;

    private Table middleColumn;

    private Table rightTable;

    private Table pointsTable;

    private Image highlight;

    private Image avatarImage;

    private Image cupImage = new Image(VikingGame.getInstance().skin.getDrawable("cup"));

    private Label nameLabel;

    private Label typeLabel;

    private Label membersCaptionLabel;

    private Label membersCountLabel;

    private Label pointsLabel;

    private String title = "Members";

    private Clan clan;

    /**
     * Builds the row immediately, so the clan's name, icon, members and rating must all be
     * available when the panel is constructed.
     */
    public ClanSummaryPanel(final Clan clan) {

        this.clan = clan;

        buildLayout();

    }

    private void buildLayout() {

        pointsTable = new Table(VikingGame.getInstance().skin);

        avatarImage = new Image(VikingGame.getInstance().skin, clan.icon);

        rowTable = new Table(VikingGame.getInstance().skin);

        nameLabel = new Label(clan.name, VikingGame.getInstance().skin, "font-38", "white");

        // The smaller second line shows the clan type.
        typeLabel = new Label(clan.getTypeName(), VikingGame.getInstance().skin, "font-17", "darkBrown");

        // Current member count over the game-config limit; for example, 12 members with a maximum
        // of 30 gives "12/30".
        membersCountLabel = new Label(clan.getMembers().size() + "/"
                + UserDataManager.getInstance().userData.gameConfig.maxMembersInClan, VikingGame.getInstance().skin, "font-19",
                "darkBrown");

        // The caption comes from the title field, which is "Members".
        membersCaptionLabel = new Label(this.title, VikingGame.getInstance().skin, "font-17", "darkBrown");

        pointsLabel = new Label(clan.getTotalRating() + "", VikingGame.getInstance().skin, "font-clean-21", "darkBrown");

        leftColumn = new Table(VikingGame.getInstance().skin);

        leftColumn.add(nameLabel).expandX().left();
        leftColumn.row();
        leftColumn.add(typeLabel).expandX().left();

        middleColumn = new Table(VikingGame.getInstance().skin);
        middleColumn.add(membersCaptionLabel);
        middleColumn.row();
        middleColumn.add(membersCountLabel);

        backgroundTable = new Table(VikingGame.getInstance().skin);
        backgroundTable.setBackground("separator");

        rightTable = new Table(VikingGame.getInstance().skin);

        pointsTable.add(pointsLabel).expandX().right();

        // The minimum width of 60 keeps the cup icon in the same column even when ratings have
        // different digit counts.
        rightTable.add(pointsTable).minWidth(60).padRight(10);
        rightTable.add(cupImage).width(35).height(35).expandX().right();

        highlight = new Image();

        highlight.setSize(GameDialog.listTop, GameDialog.slotWidth);
        highlight.setPosition(0, 0);

        highlight.setColor(1, 0, 0, 1);
        Table t = new Table(VikingGame.getInstance().skin);

        // The stack sits in an expanding cell between the name column and the member counts,
        // pushing the counts and points to the right edge.
        Stack stack = new Stack();
        stack.add(highlight);
        stack.add(t);

        // Disabled children are skipped in hit detection, so touches on them resolve to an
        // enclosing actor instead of stopping at the label or image.
        avatarImage.setTouchable(Touchable.disabled);
        leftColumn.setTouchable(Touchable.disabled);
        stack.setTouchable(Touchable.disabled);
        middleColumn.setTouchable(Touchable.disabled);
        pointsLabel.setTouchable(Touchable.disabled);

        rowTable.setBackground(VikingGame.getInstance().skin.getDrawable("dialog-bg2"));
        rowTable.add(avatarImage).width(60).height(60);
        rowTable.add(leftColumn).width(GameDialog.listTop / 5).padLeft(10).fill();
        rowTable.add(stack).fill().bottom().expand();
        rowTable.add(middleColumn).expandX().right().padRight(10);
        rowTable.add(rightTable);

        // Both the inner table and this Group are sized explicitly, because the table is added as
        // a plain actor and a Group does not lay out or size its children.
        rowTable.setSize(GameDialog.listTop, GameDialog.slotWidth);
        setSize(GameDialog.listTop, GameDialog.slotWidth);

        addActor(rowTable);
    }

    /**
     * Replaces the normal dialog-bg2 background with its green variant.
     */
    public void markSelected() {
        rowTable.setBackground("dialog-bg2-green");
    }

    public Clan getClan() {
        return clan;
    }
}
