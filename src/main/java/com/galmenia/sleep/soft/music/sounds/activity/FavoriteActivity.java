package com.galmenia.sleep.soft.music.sounds.activity;

/**
 * The favourite tracks (a VerticalModel under "FAVOR_LIST_ITEM") shown as a player list; rows
 * report as the favourites list, so a locked track opens the purchase screen from there.
 */
public class FavoriteActivity extends PlayerListActivity {

	@Override
	protected String getListExtra() {
		return "FAVOR_LIST_ITEM";
	}

	@Override
	protected String getSource() {
		return "FavorListPage";
	}
}
