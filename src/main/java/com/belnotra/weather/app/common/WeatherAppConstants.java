/*
 * Holds the alert names the app recognises, ordered so that a lower index means a more severe
 * alert: sixteen names, six warnings, five watches and five advisories.
 */
package com.belnotra.weather.app.common;

public class WeatherAppConstants {

    // Alert names, most severe first: six warnings, then watches and advisories.
    public static final String[] WEATHER_TYPES = {
            "Tornado Warning", "Severe Thunderstorm Warning", "Flash Flood Warning",
            "Hurricane Warning", "Blizzard Warning", "Winter Storm Warning",
            "Tornado Watch", "Severe Thunderstorm Watch", "Flash Flood Watch", "Hurricane Watch",
            "Winter Storm Watch", "Flood Advisory", "Winter Weather Advisory", "Wind Advisory",
            "Heat Advisory", "Dense Fog Advisory"};
}
