/*
 * Mutable holder for eight boolean options and two long values. Each one has a getter and a setter
 * that returns this, so calls chain, as in new FlagSettings().setOptionOne(true).setValueOne(5).
 * Every field starts as false or 0, and no field depends on another.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

public class FlagSettings {

    private boolean optionOne;
    private boolean optionTwo;
    private boolean optionThree;
    private boolean optionFour;
    private boolean optionFive;
    private boolean optionSix;
    private boolean optionSeven;
    private boolean optionEight;
    private long valueOne;
    private long valueTwo;

    public boolean isOptionOne() {
        return optionOne;
    }

    /**
     * Each setter returns the same instance, not a copy, so a chain changes one object shared by
     * everyone holding it.
     */
    public FlagSettings setOptionOne(boolean optionOne) {
        this.optionOne = optionOne;
        return this;
    }

    public boolean isOptionFour() {
        return optionFour;
    }

    public FlagSettings setOptionFour(boolean optionFour) {
        this.optionFour = optionFour;
        return this;
    }

    public boolean isOptionTwo() {
        return optionTwo;
    }

    public FlagSettings setOptionTwo(boolean optionTwo) {
        this.optionTwo = optionTwo;
        return this;
    }

    public boolean isOptionThree() {
        return optionThree;
    }

    public FlagSettings setOptionThree(boolean optionThree) {
        this.optionThree = optionThree;
        return this;
    }

    public boolean isOptionFive() {
        return optionFive;
    }

    public FlagSettings setOptionFive(boolean optionFive) {
        this.optionFive = optionFive;
        return this;
    }

    public boolean isOptionSix() {
        return optionSix;
    }

    public FlagSettings setOptionSix(boolean optionSix) {
        this.optionSix = optionSix;
        return this;
    }

    public boolean isOptionSeven() {
        return optionSeven;
    }

    public FlagSettings setOptionSeven(boolean optionSeven) {
        this.optionSeven = optionSeven;
        return this;
    }

    public boolean isOptionEight() {
        return optionEight;
    }

    public FlagSettings setOptionEight(boolean optionEight) {
        this.optionEight = optionEight;
        return this;
    }

    /**
     * Any long is accepted, and this class enforces no range or unit.
     */
    public long getValueOne() {
        return valueOne;
    }

    public FlagSettings setValueOne(long valueOne) {
        this.valueOne = valueOne;
        return this;
    }

    public long getValueTwo() {
        return valueTwo;
    }

    public FlagSettings setValueTwo(long valueTwo) {
        this.valueTwo = valueTwo;
        return this;
    }
}
