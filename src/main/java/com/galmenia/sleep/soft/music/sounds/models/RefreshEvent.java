package com.galmenia.sleep.soft.music.sounds.models;

/**
 * EventBus message asking a list screen to load its content again. It carries no data.
 */
public class RefreshEvent {
}
