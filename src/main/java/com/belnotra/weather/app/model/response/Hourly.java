package com.belnotra.weather.app.model.response;

import org.json.JSONObject;

// One hour's chance of precipitation in the weather server's answer.
public class Hourly {

    private final String pop;

    public Hourly(JSONObject json) {
        pop = json.optString("pop");
    }

    public String getPOP() {
        return pop;
    }
}
