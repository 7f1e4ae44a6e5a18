/*
 * Central store of static flags, int codes and string keys shared across the app; apart from MOCK,
 * which is derived from DEBUG once at class load, nothing here is computed.
 */
package com.elsania.common.base;

public class AppConstant {

    public static boolean DEBUG = true;

    /**
     * Evaluated once when the class loads. DEBUG & false is always false, so MOCK starts false
     * whatever DEBUG holds, and later changes to DEBUG do not update it.
     */
    public static boolean MOCK = DEBUG & false;

    public static final int CHECK_THREE = 4;
    public static final int DIOPTER_EYE_TEST = 1;

    public static final String DIOPTER_EYE_TEST_KEY = "DIOPTER_EYE_TEST_KEY";//是否是散光度数测试

    public static final String TYPE_MODEL = "TYPE_MODEL";//模式

    public static final String TYPE_DOWN_4_0 = "TYPE_DOWN_4_0";//基线测量

    public static final String TYPE_DISTANCE = "TYPE_DISTANCE";//测试距离

    public static final String TYPE_END = "TYPE_END"; //结果展示

    public static final int DOWN_4_YES = 10;//测量开始

    public static final int DOWN_4_NO = 11;//测量结束
    /**
     * Unlike the TYPE_ keys above, whose value equals their own name, these two hold user-facing
     * Chinese labels, so comparing them means comparing display text.
     */
    public static final String TYPE_QUICKLY = "快速模式";
    public static final String TYPE_CLASSIC = "标准模式";

    public  static  final  String STUDENT_MODEL = "STUDENT_MODEL"; // 是否是学生模式, 0 是, 1 否

    public static final String DEVICE_TYPE = "DEVICE_TYPE";

    /*最大的测量度数*/
    public static final float VISION_MAX = -0f;
    /*最小的测量度数*/
    public static final float VISION_MIN = -9f;


    /*测试是3米的标识*/
    public static final int VISION_DISTANCE_3_VALUE = 3;
    /*测试是2.5米的标识*/
    public static final int VISION_DISTANCE_2_5_VALUE = 2;

    /*测试是5米的标识*/
    public static final int VISION_DISTANCE_5_VALUE = 5;


    /*测试结束测的是0.0*/
    public static final int VISION_END_5_0_VALUE = 50;
    /*测试结束测的是0.1*/
    public static final int VISION_END_5_1_VALUE = 51;
    /*测试结束测的是0.2*/
    public static final int VISION_END_5_2_VALUE = 52;
    /*测试结束测的是0.3*/
    public static final int VISION_END_5_3_VALUE = 53;


    public static final String APP_KEY = "YOUR_APP_KEY";

}
