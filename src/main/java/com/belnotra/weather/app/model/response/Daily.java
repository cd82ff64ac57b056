package com.belnotra.weather.app.model.response;

import org.json.JSONObject;

// One day's high and low in the weather server's answer.
public class Daily {

    private final String maxTemp;
    private final String minTemp;

    public Daily(JSONObject json) {
        maxTemp = json.optString("maxTemp");
        minTemp = json.optString("minTemp");
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }
}
