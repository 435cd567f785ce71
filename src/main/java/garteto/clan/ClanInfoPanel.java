/*
 * Builds the detail view of one clan as a libGDX Table. The header holds the icon, name, total
 * rating, member count against the configured maximum, type and description. Below it is a
 * scrollable list of MemberRow entries, sorted with CountComparator. The constructor only stores
 * the clan and its member list, so buildContent must run before any widget field is set. Which
 * button appears depends on whether the current user is in this clan, in another clan or in none.
 * The button and row listeners receive the panel so they can reach its clan.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.game.GameStage;
import garteto.campaign.ClanPanel;
import garteto.campaign.GameDialog;
import garteto.campaign.SecondTabClickListener;
import garteto.model.Clan;
import garteto.model.ClanMember2;
import garteto.battle.ClanManager;
import garteto.battle.UserDataManager;
import garteto.util.ActionTimer;

import java.util.ArrayList;
import java.util.Collections;

public class ClanInfoPanel extends Group {

    String selectedId = "-1";

    MemberRow selectedRow = null;

    private Label typeLabel;

    private Label descriptionLabel;

    private Button joinButton;

    private Button leaveButton;

    private Button actionButton;

    /**
     * These constants are computed once, when the class is initialised, from
     * GameStage.instance.screenScale. GameStage.instance must already exist at that point, or
     * class initialisation fails with a NullPointerException.
     */
    public static final float HEADER_HEIGHT = 40.0f * GameStage.instance.screenScale;

    public static final float ROW_HEIGHT = 35.0f * GameStage.instance.screenScale;

    ScrollPane memberScroll;

    public static final float PAD = 10.0f * GameStage.instance.screenScale;

    public static final float ICON_SIZE = (25) * GameStage.instance.screenScale;

    public static final float AVATAR_SIZE = (25) * GameStage.instance.screenScale;

    public static final float PANEL_WIDTH = 265.0f * GameStage.instance.screenScale;

    public static final float PANEL_HEIGHT = 300.0f * GameStage.instance.screenScale;

    /**
     * Raw list of ClanMember2 taken from the clan. buildContent sorts it in place, and each
     * element's index after sorting becomes that member's displayed position.
     */
    ArrayList members;

    ActionTimer timer;

    Table contentTable;

    private Table headerTable;

    private Table detailsTable;

    private Table membersTable;

    public static Group rootGroup;

    private Label nameLabel;

    private Label totalPointsCaptionLabel;

    private Label totalPointsLabel;

    private Label membersCaptionLabel;

    private Label membersCountLabel;

    private Label typeCaptionLabel;

    private Image cupIcon = null;

    Window window;

    Clan clan;

    /**
     * Nothing is built here. All labels, buttons and tables stay null until buildContent is
     * called.
     */
    public ClanInfoPanel(Clan clan, GameDialog dialog) {
        this.clan = clan;
        members = clan.getMembers();
    }

    /**
     * Creates the three buttons first so the membership branch below can place them. It then fills
     * the details and header tables, sorts the members and adds one MemberRow per member to a
     * ScrollPane. It returns a fresh contentTable each call, with the header above the member
     * list.
     */
    public Table buildContent() {
        contentTable = new Table(VikingGame.getInstance().skin);
        headerTable = new Table(VikingGame.getInstance().skin);
        membersTable = new Table(VikingGame.getInstance().skin);
        detailsTable = new Table(VikingGame.getInstance().skin);

        createJoinButton();

        createLeaveButton();

        createActionButton();
        cupIcon = new Image(VikingGame.getInstance().skin.getDrawable("cup"));

        nameLabel = new Label(clan.name, VikingGame.getInstance().skin, "font-35", "white");
        totalPointsCaptionLabel = new Label("Total points:", VikingGame.getInstance().skin, "font-clean-25", "white");

        totalPointsLabel = new Label(clan.getTotalRating() + "", VikingGame.getInstance().skin, "font-clean-25", "white");

        membersCaptionLabel = new Label("Members:", VikingGame.getInstance().skin, "font-clean-25", "white");

        // Shows the current size over the game-config limit; for example, 7 members with a maximum
        // of 30 reads "7/30".
        membersCountLabel = new Label(clan.getMembers().size() + "/"
                + UserDataManager.getInstance().userData.gameConfig.maxMembersInClan, VikingGame.getInstance().skin, "font-clean-25",
                "white");
        typeCaptionLabel = new Label("Type:", VikingGame.getInstance().skin, "font-clean-25", "white");
        typeLabel = new Label(clan.getTypeName(), VikingGame.getInstance().skin, "font-clean-25", "white");

        descriptionLabel = new Label(clan.description, VikingGame.getInstance().skin, "font-clean-25", "white");
        descriptionLabel.setWrap(true);

        detailsTable.add(nameLabel).height(HEADER_HEIGHT * GameStage.instance.screenScale).left().padTop(-10);
        detailsTable.row();
        detailsTable.add(totalPointsCaptionLabel).height(ROW_HEIGHT * GameStage.instance.screenScale).left();

        detailsTable.add(totalPointsLabel).height(ROW_HEIGHT * GameStage.instance.screenScale).right();

        detailsTable.add(cupIcon).height(ICON_SIZE).width(ICON_SIZE).padLeft(PAD / 2f).right();

        detailsTable.row();
        detailsTable.add(membersCaptionLabel).height(ROW_HEIGHT * GameStage.instance.screenScale).left();
        detailsTable.add(membersCountLabel).height(ROW_HEIGHT * GameStage.instance.screenScale).right();
        detailsTable.row();
        detailsTable.add(typeCaptionLabel).height(ROW_HEIGHT * GameStage.instance.screenScale).left();
        detailsTable.add(typeLabel).height(ROW_HEIGHT * GameStage.instance.screenScale).right();
        headerTable.setBackground("wood-block");

        headerTable.add(new Image(VikingGame.getInstance().skin, clan.icon)).padRight(10).width(80).height(80);
        headerTable.add(detailsTable);
        headerTable.add(descriptionLabel).width(200).top().left().expand().padLeft(15).padTop(30);
        // The leave branch needs three things: ClanPanel.instance must exist, the user must have a
        // clan, and that clan's id must equal this clan's id. A user in this clan while
        // ClanPanel.instance is null fails this test and also the next, so no button is shown.
        if (ClanPanel.instance != null && UserDataManager.getInstance().userData.clan != null
                && UserDataManager.getInstance().userData.getClanId().equals(clan.id)) {
            // The leave button is added with addActor rather than as a cell, so table layout
            // ignores it. The size and absolute position set next, in header coordinates, are what
            // place it.
            headerTable.addActor(leaveButton);
            leaveButton.setSize(120, 55);
            leaveButton.setPosition(700, 90);

            // Only the owner also gets the edit button, which sits in a normal cell after the
            // description.
            if (ClanManager.getInstance().isOwner(clan)) {
                headerTable.add(actionButton).width(GameDialog.slotHeight).height(GameDialog.iconSize).top();
            }
        } else if (UserDataManager.getInstance().userData.clan == null) {
            headerTable.add(joinButton).width(GameDialog.slotHeight + 10).height(GameDialog.iconSize + 5).top()
                    .right();
        }

        // Sorting must happen before the rows are built, because the loop index is passed to each
        // row as its rank.
        Collections.sort(members, new CountComparator(this));

        membersTable = new Table(VikingGame.getInstance().skin);

        for (int i = 0; i < members.size(); i++) {
            // Passes the 0-based index; MemberRow adds one, so the first sorted member shows as 1.
            MemberRow memberRow = new MemberRow((ClanMember2) members.get(i), i);
            memberRow.addListener(new MemberClickListener(this, memberRow));

            // The current user's own row gets the green selected background.
            if (memberRow.getMember().userId.equals(UserDataManager.getInstance().userData.userId)) {
                memberRow.markSelected();
            }

            membersTable.add(memberRow).width(GameDialog.listTop).expandX().padBottom(5);
            membersTable.row();
        }
        memberScroll = new ScrollPane(membersTable);
        memberScroll.setWidth(GameDialog.listTop);
        // The visible list is four slot widths tall; longer member lists scroll inside it.
        memberScroll.setHeight(GameDialog.slotWidth * 4);
        memberScroll.addListener(new HideMenuTouchListener(this));

        contentTable.add(headerTable).width(GameDialog.listTop).top();
        contentTable.row();
        contentTable.add(memberScroll).padTop(PAD * 2).expand().top();

        return contentTable;
    }

    /**
     * Looks up a localized string through the application context of the game's activity.
     */
    public String getString2(final int resId) {
        return VikingGame.getInstance().activity.getApplicationContext().getResources().getString(resId);
    }

    private void createJoinButton() {

        Label label = new Label(getString2(R.string.join), VikingGame.getInstance().skin, "font-34", "white");
        joinButton = new Button(VikingGame.getInstance().skin, "simple-btn-green");
        joinButton.add(label).padBottom(PAD * 1f).center();
        joinButton.addListener(new JoinClickListener(this));

    }

    private void createLeaveButton() {

        Label label = new Label(getString2(R.string.leave), VikingGame.getInstance().skin, "font-34", "white");
        leaveButton = new Button(VikingGame.getInstance().skin, "simple-btn-green");
        leaveButton.add(label).padBottom(PAD * 1f).center();
        leaveButton.addListener(new LeaveClickListener(this));

    }

    private void createActionButton() {

        Label label = new Label(getString2(R.string.edit), VikingGame.getInstance().skin, "font-34", "white");
        actionButton = new Button(VikingGame.getInstance().skin, "simple-btn-green");
        actionButton.add(label).padBottom(PAD * 1f).center();
        // The owner's action opens the create tab's form, which edits a clan that exists.
        actionButton.addListener(new SecondTabClickListener(ClanPanel.instance));

    }

}
