/*
 * Lazy singleton that reaches a DataCenter class by reflection alone. The holder class creates the
 * instance on the first getInstance call. The constructor looks up the class and calls its static
 * getInstance, and each getter then reflects a method on that object. If the lookup fails,
 * dataCenter stays null and every getter returns null.
 */
package com.elsania.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataCenterUtils {

    private Class dataCenterClass;

    private Object dataCenter;

    private DataCenterUtils() {
        try {
            // Catching Throwable means a missing class or a failing getInstance just leaves
            // dataCenter null, instead of breaking the holder's static initialisation.
            this.dataCenterClass = Class.forName("com.elsania.eyehealth.base.DataCenter");

            Method getInstance = dataCenterClass.getDeclaredMethod("getInstance");

            this.dataCenter = getInstance.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static DataCenterUtils getInstance() {
        return DataUtilsHolder.mDataCenterUtils;
    }

    public String getCurrentMachine() {
        if (dataCenter == null) {
            return null;
        }

        try {
            Method getCurrentScreenMachine = dataCenterClass.getDeclaredMethod("getCurrentScreenMachine");

            String currentMachine = (String) getCurrentScreenMachine.invoke(dataCenter);

            LogUtils.d("getCurrentMachine invoke : " + currentMachine);

            return currentMachine;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }


    public String getUserId() {
        if (dataCenter == null) {
            return null;
        }

        try {
            Method getUserDataMethod = dataCenterClass.getDeclaredMethod("getUserData");

            Object userData = getUserDataMethod.invoke(dataCenter);

            // A null user yields an empty string, distinct from the null returned when a
            // reflective call fails.
            if (userData == null) {
                return "";
            }

            LogUtils.d("getUserData getUserData : " + getUserDataMethod);

            // getMethod, unlike the getDeclaredMethod calls above, looks up public methods,
            // including inherited ones, on the user data's runtime class.
            Method getUserId = userData.getClass().getMethod("getUserId");

            Object userId = getUserId.invoke(userData);

            LogUtils.d("userId : " + userId.toString());

            return userId.toString();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }


    private static class DataUtilsHolder {
        private static  DataCenterUtils mDataCenterUtils = new DataCenterUtils();
    }

}
