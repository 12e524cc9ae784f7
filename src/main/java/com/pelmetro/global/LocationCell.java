/*
 * Plain holder for a parsed cell-tower lookup reply: coordinates, accuracy and token as strings
 * plus an optional inner address; LocationEngine fills only some fields, and the rest stay null.
 */
package com.pelmetro.global;

public final class LocationCell
{

    public String latitude;

    public String longitude;

    public String altitude;

    public String accuracy;

    public String altitude_accuracy;

    public String access_token;

    public LocationCellAddress address = null;
    
    class LocationCellAddress
    {
        
        public String country;
        
        public String country_code;
        
        public String region;
        
        public String city;
        
        public String street;
        
        public String street_number;
        
        public String postal_code;
        
        public String county;
        
    }

}
