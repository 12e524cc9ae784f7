package com.pelmetro.city;

/**
 * Element type of the city adapters' unused name list.
 */
public class CityName {
}
