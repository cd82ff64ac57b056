/*
 * Callbacks by which a requester learns that fetched weather data is ready.
 */
package com.belnotra.weather.app.presenter;

public interface WeatherDataRequesters {

    void onWeatherHourlyReceived();

    void onWeatherAlertsReceived();
}
