/*
 * Set once in the constructor and never changed; Gson sends it as the city key of the isCityFree
 * body.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks whether the service is free in a city (province and city name).
 */
public class CityFreeDto extends BaseDto {
    private String city;

    public CityFreeDto(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
