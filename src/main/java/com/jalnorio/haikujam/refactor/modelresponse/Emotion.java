/*
 * Holds one score per emotion category, filled by Gson from a JSON object whose keys match each
 * @SerializedName, and readable or replaceable through plain getters and setters. Every score is a
 * boxed Double, so a key missing from the JSON leaves that field null rather than 0.0, and callers
 * must check for null before unboxing. Being Serializable, all eleven fields travel with default
 * Java serialization.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Emotion implements Serializable {
    /**
     * The annotation names the JSON key, so renaming the Java field keeps the mapping only while
     * the annotation stays.
     */
    @SerializedName("angry")
    private Double angry;

    /**
     * Returns the boxed value as stored; auto-unboxing it into a double throws
     * NullPointerException when the key was absent.
     */
    public Double getAngry(){
        return angry;
    }

    @SerializedName("anxious")
    private Double anxious;

    public Double getAnxious(){
        return anxious;
    }

    @SerializedName("chill")
    private Double chill;

    public Double getChill(){
        return chill;
    }

    @SerializedName("funny")
    private Double funny;

    public Double getFunny(){
        return funny;
    }

    @SerializedName("happy")
    private Double happy;

    public Double getHappy(){
        return happy;
    }

    @SerializedName("heartbreak")
    private Double heartbreak;

    public Double getHeartbreak(){
        return heartbreak;
    }

    @SerializedName("love")
    private Double love;

    public Double getLove(){
        return love;
    }

    @SerializedName("motivational")
    private Double motivational;

    public Double getMotivational(){
        return motivational;
    }

    @SerializedName("sad")
    private Double sad;

    public Double getSad() {
        return sad;
    }

    @SerializedName("scary")
    private Double scary;

    public Double getScary(){
        return scary;
    }

    @SerializedName("shocking")
    private Double shocking;

    public Double getShocking(){
        return shocking;
    }

    /**
     * Setters accept null, which toString then prints as the text null.
     */
    public void setAngry(Double angry) {
        this.angry = angry;
    }

    public void setAnxious(Double anxious) {
        this.anxious = anxious;
    }

    public void setChill(Double chill) {
        this.chill = chill;
    }

    public void setFunny(Double funny) {
        this.funny = funny;
    }

    public void setHappy(Double happy) {
        this.happy = happy;
    }

    public void setHeartbreak(Double heartbreak) {
        this.heartbreak = heartbreak;
    }

    public void setLove(Double love) {
        this.love = love;
    }

    public void setMotivational(Double motivational) {
        this.motivational = motivational;
    }

    public void setSad(Double sad) {
        this.sad = sad;
    }

    public void setScary(Double scary) {
        this.scary = scary;
    }

    public void setShocking(Double shocking) {
        this.shocking = shocking;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a missing score shows as null, e.g. angry=0.4,
        // anxious=null.
        return "Emotion{" +
                "angry=" + angry +
                ", anxious=" + anxious +
                ", chill=" + chill +
                ", funny=" + funny +
                ", happy=" + happy +
                ", heartbreak=" + heartbreak +
                ", love=" + love +
                ", motivational=" + motivational +
                ", sad=" + sad +
                ", scary=" + scary +
                ", shocking=" + shocking +
                '}';
    }
}
