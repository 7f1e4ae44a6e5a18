/*
 * Holds the spherical-equivalent formula that Readings.toEntity uses, and two sample Nidek records
 * for trying the parser without a device.
 */
package com.elsania.device.analysize.util;

/**
 * Nidek refractometer (Bluetooth GATT): the spherical equivalent, and two outputs of the device
 * for the test buttons, in the format ParseMachineUtils.getNidekAllDatas reads:
 * "@NK" line; "R|L,n,sph,cyl,axis" readings (n 1-3, "A" the device's average, "R,2,ERR" a reading
 * the device flagged); "PD,nn"; "@END" line; lines end with CR LF.
 */
public class ParseNidekData {

    /** One reading per eye. */
    public static final String nidek_single = "@NK\r\n"
            + "R,1,-1.00,-0.50,175\r\n"
            + "L,1,-0.50,-0.25,10\r\n"
            + "PD,60\r\n"
            + "@END\r\n";

    /** Three readings and the average per eye. */
    public static final String nidek_mulit_test = "@NK\r\n"
            + "R,1,-1.25,-0.50,180\r\n"
            + "R,2,-1.25,-0.75,178\r\n"
            + "R,3,-1.50,-0.50,179\r\n"
            + "R,A,-1.25,-0.50,179\r\n"
            + "L,1,-0.75,-0.25,90\r\n"
            + "L,2,-0.75,-0.25,88\r\n"
            + "L,3,-0.50,-0.50,92\r\n"
            + "L,A,-0.75,-0.25,90\r\n"
            + "PD,62\r\n"
            + "@END\r\n";

    /**
     * Spherical equivalent: sphere plus half the cylinder, e.g. ("-0.50", "-1.25") gives -1.5.
     */
    public static Double getSe(String cyl, String sph) {
        // Throws NumberFormatException for text that is not a number; toEntity only passes values
        // that diopter has already accepted.
        return Double.valueOf(sph) + Double.valueOf(cyl) / 2;
    }
}
