/*
 * Holds one alert's name, set once at construction.
 */
package com.belnotra.weather.app.model.response;

public class Alert {

    private final String name;

    public Alert(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
