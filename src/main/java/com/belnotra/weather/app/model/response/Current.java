/*
 * Holds five text fields of a current reading, copied out of a JSON object once at construction
 * and never changed.
 */
package com.belnotra.weather.app.model.response;

import org.json.JSONObject;

// The current reading in the weather server's answer.
public class Current {

    private final String weatherConditions;
    private final String skyConditions;
    private final String temperature;
    private final String windSpeed;
    private final String windDirection;

    /**
     * optString turns a missing key into an empty string and a number into its text, so the fields
     * are never null and a temperature of 34 is kept as "34".
     */
    public Current(JSONObject json) {
        weatherConditions = json.optString("weatherConditions");
        skyConditions = json.optString("skyConditions");
        temperature = json.optString("temperature");
        windSpeed = json.optString("windSpeed");
        windDirection = json.optString("windDirection");
    }

    public String getWeatherConditions() {
        return weatherConditions;
    }

    public String getSkyConditions() {
        return skyConditions;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }
}
