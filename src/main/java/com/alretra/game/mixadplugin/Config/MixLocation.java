/*
 * Holds a latitude and longitude pair as mutable doubles. The constructor sets both values, and
 * each setter replaces one of them with no range checking.
 */
package com.alretra.game.mixadplugin.Config;

/**
 * 地理位置信息
 */
public class MixLocation {

    /**
     * Starts at zero, but the only constructor overwrites it.
     */
    private double latitude = 0d;
    private double longitude = 0d;

    public MixLocation(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
