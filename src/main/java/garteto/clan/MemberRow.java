/*
 * Draws one clan member as a fixed-size row. From left to right it shows a rank badge with the
 * member's 1-based position, the level number on an icon background, the name over the role, and
 * the rating with a cup. Positions 1 to 3 get gold, silver and bronze badge backgrounds; lower
 * positions show only the number. All content is built in the constructor from a ClanMember2.
 * markSelected later turns the background green, and ClanInfoPanel uses that for the current
 * user's own row.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.GameDialog;
import garteto.model.ClanMember2;

public class MemberRow extends Group {

    /**
     * Set to true only by markSelected.
     */
    boolean selected;

    private Table rowTable;

    private Table infoTable;

    private Table nameTable;

    private Table positionTable;

    private Table pointsTable;

    private Table rankTable;

    private Table avatarTable;

    private Table iconTable;

    private Table rankBadgeTable;

    private Image noIconImage = new Image(VikingGame.getInstance().skin.getDrawable("exp-noIcon"));

    private ClanMember2 member;

    private int position;

    private Label positionLabel;

    private Label levelLabel;

    private Label nameLabel;

    private Label roleLabel;

    private Label pointsLabel;

    private Image cupImage;

    public MemberRow(final ClanMember2 member, final int position) {

        this.member = member;
        // Stored 1-based, so list index 0 becomes position 1. This value drives both the label
        // text and the badge colour.
        this.position = position + 1;

        positionLabel = new Label(this.position + "", VikingGame.getInstance().skin, "font-29", "white");

        levelLabel = new Label(member.level + "", VikingGame.getInstance().skin, "font-29", "white");

        nameLabel = new Label(member.name, VikingGame.getInstance().skin, "font-33", "white");

        // Only the "co_owner" role is replaced with a localized string; every other role value is
        // shown exactly as stored.
        String roleText = member.role;
        if (member.role.equals("co_owner")) {
            roleText = getString3(R.string.co_owner);
        }
        roleLabel = new Label(roleText, VikingGame.getInstance().skin, "font-clean-21", "darkBrown");

        pointsLabel = new Label(member.rating + "", VikingGame.getInstance().skin, "font-clean-25", "darkBrown");
        cupImage = new Image(VikingGame.getInstance().skin.getDrawable("cup"));

        // Receives the 1-based position, so the badge checks below compare against 1, 2 and 3.
        buildRow(this.position);
    }

    private void buildRow(final int position) {

        iconTable = new Table(VikingGame.getInstance().skin);
        avatarTable = new Table(VikingGame.getInstance().skin);
        rankTable = new Table(VikingGame.getInstance().skin);
        rowTable = new Table(VikingGame.getInstance().skin);
        infoTable = new Table(VikingGame.getInstance().skin);
        nameTable = new Table(VikingGame.getInstance().skin);
        positionTable = new Table(VikingGame.getInstance().skin);
        pointsTable = new Table(VikingGame.getInstance().skin);
        rankBadgeTable = new Table(VikingGame.getInstance().skin);

        infoTable.add(nameLabel);
        infoTable.row();
        infoTable.add(roleLabel).left();

        rankTable.add(pointsLabel).expandX().right();
        pointsTable.add(rankTable).minWidth(60).padRight(10);
        pointsTable.add(cupImage).width(35).height(35).expandX().right();

        if (selected) {
            rowTable.setBackground("dialog-bg1");
        } else {
            rowTable.setBackground("dialog-bg2");
        }

        // ClanInfoPanel attaches its click listener to the row itself. Disabling touch on the
        // inner labels and tables makes taps fall through to that row.
        levelLabel.setTouchable(Touchable.disabled);
        infoTable.setTouchable(Touchable.disabled);
        rankBadgeTable.setTouchable(Touchable.disabled);
        nameLabel.setTouchable(Touchable.disabled);
        roleLabel.setTouchable(Touchable.disabled);
        pointsLabel.setTouchable(Touchable.disabled);
        cupImage.setTouchable(Touchable.disabled);
        noIconImage.setTouchable(Touchable.disabled);
        positionLabel.setTouchable(Touchable.disabled);

        // For example, position 2 gets the silver badge, and position 4 or higher gets no badge
        // background at all.
        if (position == 1) {
            rankBadgeTable.setBackground(VikingGame.getInstance().skin.getDrawable("rank-gold"));
        } else if (position == 2) {
            rankBadgeTable.setBackground(VikingGame.getInstance().skin.getDrawable("rank-silver"));
        } else if (position == 3) {
            rankBadgeTable.setBackground(VikingGame.getInstance().skin.getDrawable("rank-bronze"));
        }

        // The label cell is 60x60 inside a 50x50 badge cell, and the negative top pad of 8 lifts
        // the number.
        rankBadgeTable.add(positionLabel).width(60).height(60).expand().center().padTop(-8);

        // 1 is libGDX's Align.center, which centres the number within the label's cell.
        positionLabel.setAlignment(1);

        rowTable.add(rankBadgeTable).width(50).height(50).left().padLeft(0);

        // The "exp-noIcon" drawable serves as the background of the level badge.
        iconTable.setBackground(VikingGame.getInstance().skin.getDrawable("exp-noIcon"));

        iconTable.add(levelLabel).width(60).height(60).padTop(-8);

        levelLabel.setAlignment(1);

        avatarTable.add(iconTable).width(60).height(60).left().padLeft(10);
        rowTable.add(avatarTable).width(60).height(60).padLeft(10);
        rowTable.add(infoTable).left().padLeft(10);
        rowTable.add(pointsTable).expandX().right();

        // Both the inner table and this Group are sized explicitly, because the table is added as
        // a plain actor that a Group does not lay out.
        rowTable.setSize(GameDialog.listTop, GameDialog.slotWidth);
        setSize(GameDialog.listTop, GameDialog.slotWidth);

        addActor(rowTable);
    }

    /**
     * Sets the flag and swaps the background to the green variant.
     */
    public void markSelected() {
        selected = true;
        rowTable.setBackground("dialog-bg2-green");
    }

    public ClanMember2 getMember() {
        return member;
    }

    /**
     * Looks up a localized string through the application context of the game's activity.
     */
    public String getString3(final int resId) {
        return VikingGame.getInstance().activity.getApplicationContext().getResources().getString(resId);
    }
}
