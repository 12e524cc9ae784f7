/*
 * Receives each stage's failure or result; LocationEngine passes a Location or a LocationCell as
 * values.
 */
package com.pelmetro.global;

import com.pelmetro.global.LocationEngine.TLocationType;

public interface LocationObserver {

    public void LocationError(TLocationType locationType);

    public void LocationComplete(TLocationType locationType, Object values);

}
