/*
 * Holds two public int amounts, both zero until a caller assigns them.
 */
package garteto.model;

/**
 * Coins and elixir to spread over a village's collectors and storages (Cage.distributeLoot).
 */
public class LootSource
{
	public int coins;
	public int elixir;
}
