/*
 * Maps spellId "1", "2" and "3" to FreezeSpell, HealSpell and FlagSpell, each paired with an atlas
 * region; any other id returns null, which callers must handle. HealSpell never draws its region
 * because its createEffectActor returns null.
 */
package garteto.spell;

import com.calnoria.android.game.viking.VikingGame;
import garteto.model.SpellRef;

public class SpellFactory
{
    public static Spell create(final SpellRef spellEffect) {
        Spell spell = null;
        if (spellEffect.spellId.equals("1")) {
            spell = new FreezeSpell(spellEffect, VikingGame.getInstance().gameAtlas.findRegion("spellFreeze"));
        }
        else if (spellEffect.spellId.equals("2")) {
            spell = new HealSpell(spellEffect, VikingGame.getInstance().gameAtlas.findRegion("range-full"));
        }
        else if (spellEffect.spellId.equals("3")) {
            spell = new FlagSpell(spellEffect, VikingGame.getInstance().gameAtlas.findRegion("range-full"));
        }
        return spell;
    }
}
