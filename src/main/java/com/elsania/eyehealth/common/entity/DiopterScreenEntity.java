/*
 * Bundles three TextViews so callers can address one row's sphere, cylinder and axis cells
 * together; the public fields stay reassignable.
 */
package com.elsania.eyehealth.common.entity;

import android.widget.TextView;

/**
 * The sphere, cylinder and axis cells of one row of the refraction screen.
 */
public class DiopterScreenEntity {

    public TextView tvS;
    public TextView tvC;
    public TextView tvA;

    public DiopterScreenEntity(TextView sph, TextView cyl, TextView axi) {
        this.tvS = sph;
        this.tvC = cyl;
        this.tvA = axi;
    }
}
