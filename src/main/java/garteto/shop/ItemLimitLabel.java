/*
 * Builds a white "font-27" Label from a caption and, separately, a count text for shop item cells;
 * it also holds layout constants scaled to the screen. The three constructors differ in whether
 * they set perUnit and limit and in how they set hasLimit. Each one ends in updateText.
 */
package garteto.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import garteto.game.GameStage;
import garteto.util.AppUtils;

public class ItemLimitLabel
{
    public static final float CELL_WIDTH;
    public static final float CELL_HEIGHT;
    public static final float ICON_WIDTH;
    public static final float ICON_HEIGHT;
    public static final float LABEL_PADDING;
    public static final float LABEL_SPACING;
    public static final float ROW_GAP;
    private int count;
    private int perUnit;
    private int limit;
    private String text;
    private int max;
    private Skin skin;
    private Label label;
    private boolean hasLimit;
    
    static {
        ICON_WIDTH = ShopItemCard.iconX;
        ICON_HEIGHT = ShopItemCard.iconY;
        CELL_WIDTH = 261.0f * GameStage.instance.screenScale;
        CELL_HEIGHT = 46.0f * GameStage.instance.screenScale;
        LABEL_PADDING = 20.0f * GameStage.instance.screenScale;
        LABEL_SPACING = 20.0f * GameStage.instance.screenScale;
        ROW_GAP = 15.0f * GameStage.instance.screenScale;
    }
    
    public ItemLimitLabel(final int n, final int perUnit, final int count, final int max, final int limit, final Skin skin, final String s) {
        this.count = 0;
        this.perUnit = 0;
        this.limit = 0;
        this.hasLimit = false;
        this.count = count;
        this.limit = limit;
        this.perUnit = perUnit;
        this.max = max;
        this.skin = skin;
        // hasLimit is true only when limit exceeds count.
        if (this.limit - this.count > 0) {
            this.hasLimit = true;
        }
        this.updateText(n, s);
    }
    
    public ItemLimitLabel(final int n, final int count, final int max, final int limit, final Skin skin, final String s) {
        this.count = 0;
        this.perUnit = 0;
        this.limit = 0;
        this.hasLimit = false;
        this.count = count;
        this.limit = limit;
        this.max = max;
        this.skin = skin;
        // This constructor sets hasLimit whatever the values are, and leaves perUnit at 0.
        this.hasLimit = true;
        this.updateText(n, s);
    }
    
    public ItemLimitLabel(final int n, final int count, final int max, final Skin skin, final String s) {
        this.count = 0;
        this.perUnit = 0;
        this.limit = 0;
        this.hasLimit = false;
        this.count = count;
        this.max = max;
        this.skin = skin;
        this.updateText(n, s);
    }
    
    private void updateText(final int n, final String s) {
        // The label shows s, not the computed text, which is kept separately for getText.
        this.label = new Label(s, this.skin, "font-27", "white");
        // A limit above count takes precedence over the mode: count 3 with limit 5 gives "3 + 2".
        // Otherwise n picks the form: 1 gives "3", 2 gives "3/10" when max is 10, and 3 gives "3
        // per " plus the formatted perUnit. Any other n leaves text null.
        if (this.limit - this.count > 0) {
            this.text = new StringBuilder(String.valueOf(this.count)).append(" + ").append(this.limit - this.count).toString();
        }
        else {
            switch (n) {
                case 1: {
                    this.text = new StringBuilder(String.valueOf(this.count)).toString();
                    break;
                }
                case 2: {
                    this.text = new StringBuilder(String.valueOf(this.count)).append("/").append(this.max).toString();
                    break;
                }
                case 3: {
                    this.text = new StringBuilder(String.valueOf(this.count)).append(" per ").append(AppUtils.formatDuration(this.perUnit)).toString();
                    break;
                }
            }
        }
    }
    
    public String getText() {
        return this.text;
    }
    
    public int getMax() {
        return this.max;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public int getLimit() {
        return this.limit;
    }
    
    public Label getLabel() {
        return this.label;
    }
}
