/*
 * Gson maps a JSON object of six advice entries into this holder, each held as a
 * `SuggestionDetail`, with plain getters and setters. Only `car_washing` differs from its field
 * name; every other key matches its field. A key absent from the JSON leaves its field null, so
 * callers need to check each getter before use.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto.weather;

import com.google.gson.annotations.SerializedName;

public class Suggestion {
    /**
     * The JSON key uses an underscore, and the field name is camel case.
     */
    @SerializedName("car_washing")
    private SuggestionDetail carWashing;
    private SuggestionDetail dressing;
    private SuggestionDetail flu;
    private SuggestionDetail sport;
    private SuggestionDetail travel;
    private SuggestionDetail uv;

    public SuggestionDetail getCarWashing() {
        return carWashing;
    }

    public void setCarWashing(SuggestionDetail carWashing) {
        this.carWashing = carWashing;
    }

    public SuggestionDetail getDressing() {
        return dressing;
    }

    public void setDressing(SuggestionDetail dressing) {
        this.dressing = dressing;
    }

    public SuggestionDetail getFlu() {
        return flu;
    }

    public void setFlu(SuggestionDetail flu) {
        this.flu = flu;
    }

    public SuggestionDetail getSport() {
        return sport;
    }

    public void setSport(SuggestionDetail sport) {
        this.sport = sport;
    }

    public SuggestionDetail getTravel() {
        return travel;
    }

    public void setTravel(SuggestionDetail travel) {
        this.travel = travel;
    }

    public SuggestionDetail getUv() {
        return uv;
    }

    public void setUv(SuggestionDetail uv) {
        this.uv = uv;
    }
}
