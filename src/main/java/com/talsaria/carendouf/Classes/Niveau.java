/*
 * Holds one level's record (id, class name, solved, premium, skipped and anecdote flags,
 * difficulty) behind plain getters and setters that store any value without checks.
 */
package com.talsaria.carendouf.Classes;

public class Niveau {

    private int id;
    private String className;
    private boolean resolu;
    private boolean premium;
    private boolean skipped;
    private boolean anecdoteUnlocked;
    private int difficulty;

    /**
     * Builds an empty level: id 0, empty class name, difficulty 1; skipped and anecdoteUnlocked
     * are not assigned here, so they keep Java's default of false.
     */
    public Niveau(){
        this.id = 0;
        this.className = "";
        this.resolu = false;
        this.premium = false;
        this.difficulty = 1;
    }

    /**
     * Sets every field except skipped, which starts false and changes only through setSkipped; no
     * argument is checked, so a null class name or any difficulty is stored as given.
     */
    public Niveau(int id, String className, boolean resolu, boolean premium, boolean anecdoteUnlocked, int difficulty) {
        this.id = id;
        this.className = className;
        this.resolu = resolu;
        this.premium = premium;
        this.anecdoteUnlocked = anecdoteUnlocked;
        this.difficulty = difficulty;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String name) {
        this.className = name;
    }

    public boolean isResolu() {
        return resolu;
    }

    public void setResolu(boolean resolu) {
        this.resolu = resolu;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isAnecdoteUnlocked() {
        return anecdoteUnlocked;
    }

    public void setAnecdoteUnlocked(boolean anecdoteUnlocked) {
        this.anecdoteUnlocked = anecdoteUnlocked;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }
}
