/*
 * Caches each libGDX Sound under its name on first request, so preloadSounds can load the listed
 * effects up front and later plays reuse them. Music is a single streamed track. playMusic keeps
 * the current track when the same file is asked for again; otherwise it stops and disposes that
 * track before loading the new one.
 */
package garteto.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;

/**
 * Plays the game's sounds and music through Gdx.audio. A sound named "x" is the file snd/x.ogg.
 * Sounds play only while soundEnabled is set (GamePreferences pushes it); music starts only while
 * GamePreferences.musicEnabled is set, but is loaded either way so that the music toggle can start
 * it.
 */
public class SoundManager
{
	/**
	 * Names that preloadSounds loads; a sound outside this list still loads on its first play.
	 */
	private static final String[] SOUNDS = { "air_defence_fire", "archer_arrow_impact", "archer_arrow_shoot", "army_camp",
			"barrack_select", "building_destroy", "building_start", "building_upgrade", "cannon_shoot", "castle_select", "clean",
			"coin_storage_select", "deploy", "dialog_popup", "dragon_roar", "fire_tower_attack", "flag_sound", "freeze_spell",
			"giant_attack", "gold_claim", "junk_item_select", "kamikadze_explosion", "karlson_attack", "karlson_fly",
			"karlson_impact", "loose", "mage_healer", "mana_storage_select", "mana_tree_claim", "menu_btn", "mortar_hit",
			"ram_attack", "ram_destroy", "ram_move", "removed_junk_item", "select_wall", "smithy_select", "soldier_death_1",
			"soldier_death_2", "speed_up", "spell_factory_select", "tower_click", "train_completed", "viking_attack", "winwinwin" };

	private static SoundManager instance;

	public boolean soundEnabled = true;
	public Music music;
	private String musicFile;
	private HashMap<String, Sound> sounds = new HashMap<String, Sound>();

	public static SoundManager getInstance()
	{
		if(instance == null)
			instance = new SoundManager();
		return instance;
	}

	public void preloadSounds()
	{
		for(int i = 0; i < SOUNDS.length; i++)
			getSound(SOUNDS[i]);
	}

	/**
	 * Loads on a cache miss and keeps the Sound in the map from then on; nothing here disposes it.
	 */
	private Sound getSound(String name)
	{
		Sound sound = sounds.get(name);
		if(sound == null)
		{
			sound = Gdx.audio.newSound(Gdx.files.internal("snd/" + name + ".ogg"));
			sounds.put(name, sound);
		}
		return sound;
	}

	/**
	 * A looping sound keeps playing until stopSound is called with its name.
	 */
	public void playSound(String name, boolean loop)
	{
		// The check comes first, so a sound is not even loaded while sounds are off.
		if(!soundEnabled)
			return;
		if(loop)
			getSound(name).loop();
		else
			getSound(name).play();
	}

	public void playSoundVariant(String name, String variant, boolean loop)
	{
		// The variant is appended directly, so playSoundVariant("soldier_death_", "1", false)
		// plays snd/soldier_death_1.ogg.
		playSound(name + variant, loop);
	}

	public void stopSound(String name)
	{
		// Only cached sounds can be stopped; an unknown name does nothing.
		Sound sound = sounds.get(name);
		if(sound != null)
			sound.stop();
	}

	/**
	 * Replaces the music that is playing with the file given, looped.
	 */
	public void playMusic(String file)
	{
		// A request for the current file only resumes a track that is not playing, and only while
		// music is on, so repeated calls never restart the track.
		if(music != null && file.equals(musicFile))
		{
			if(GamePreferences.getInstance().musicEnabled && !music.isPlaying())
				music.play();
			return;
		}
		if(music != null)
		{
			music.stop();
			music.dispose();
		}
		musicFile = file;
		music = Gdx.audio.newMusic(Gdx.files.internal(file));
		music.setLooping(true);
		if(GamePreferences.getInstance().musicEnabled)
			music.play();
	}

	public void onUpgradeStarted(Group building)
	{
		playSound("building_start", false);
	}

	public void onBuildingReady(Group building, boolean loop)
	{
		playSound("building_upgrade", loop);
	}
}
