/*
 * Gives an entry's availability and the asset path its image is loaded from.
 */
package com.calnoria.android.view.flingview;

public interface FlingerData{
	public boolean isAvailable();
	public String getAssetPath();
}
