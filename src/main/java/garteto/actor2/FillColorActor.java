/*
 * Keeps a set of skeleton slots named fill1, fill2 and so on, and shows at most one of them at a
 * time. Construction counts the fill slots once and hides every one by storing zero-alpha colors
 * under the "fillN" and "animN" keys. selectFill then hides the previously active fill and gives
 * the chosen one full alpha.
 */
package garteto.actor2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Slot;

public class FillColorActor extends CombatActor {
    /**
     * Cached number of fill slots; 0 also means not yet counted, so a skeleton without fills is
     * rescanned on every call.
     */
    protected int fillCount = 0;
    /**
     * Index of the visible fill, or 0 when none has been selected.
     */
    protected int activeFill = 0;

    public FillColorActor() {
    }

    public FillColorActor(String id, boolean orientation, TextureAtlas atlas, int level, int type) {
        super(id, orientation, atlas, level, type);
        updateBounds();
    }

    protected void updateBounds() {
        countFills();
        updateFillColors();
    }

    public void updateFillColors() {
        if (fillCount > 0) {
            // Expects slots fill1 through fillN to exist with no gaps, since each index is looked
            // up by name.
            for (int i = 1; i <= fillCount; i++) {
                Color color = skeleton.findSlot("fill" + i).getColor();
                // The alpha is also written into the color object the slot returns, not only into
                // the stored copies.
                color.a = 0f;
                putColor("fill" + i, new Color(color.r, color.b, color.g, color.a));
                putColor("anim" + i, new Color(color.r, color.b, color.g, color.a));
            }
        }
    }

    // counts the slots named "fill<number>" once and caches the result
    public int countFills() {
        if (fillCount == 0) {
            Array<Slot> bounds = skeleton.getSlots();
            int count = 0;
            for (int i = 0; i < bounds.size; i++) {
                Slot bound = bounds.get(i);
                String str = bound.getData().getName();
                // Matches names such as "fill2" or "fill10", but not "fill" or "fill2b".
                if (str.matches("^fill\\d+$")) {
                    count++;
                }
            }
            this.fillCount = count;
        }
        return this.fillCount;
    }

    public void selectFill(int fillId) {
        // Ids outside 1..count are ignored; with three fills, selectFill(0) or selectFill(4) does
        // nothing.
        if (fillId <= countFills() && fillId > 0) {
            String animFillId = "fill" + activeFill;

            Color color;
            // Only hides the old fill when one was active; the first selection skips this step.
            if (activeFill > 0) {
                color= skeleton.findSlot(animFillId).getColor();
                color.a = 0f;
                putColor(animFillId, new Color(color.r, color.b, color.g, color.a));
                putColor("anim" + activeFill, new Color(color.r, color.b, color.g, color.a));
            }
            activeFill = fillId;
            String parId = "fill" + activeFill;
            color =skeleton.findSlot(parId).getColor();
            color.a = 1.0f;
            putColor(parId, new Color(color.r, color.b, color.g, color.a));
            putColor("anim" + activeFill, new Color(color.r, color.b, color.g, color.a));
        }
    }
}
