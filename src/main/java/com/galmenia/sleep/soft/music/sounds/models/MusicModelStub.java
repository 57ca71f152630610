/*
 * Empty class declaring no fields or methods.
 */
package com.galmenia.sleep.soft.music.sounds.models;

public class MusicModelStub {

}
