package com.elsania.eyehealth.common.entity;

/**
 * 爱维视设备二维码已扫描（结果地址在 DataCenter.getVisionUrl()）
 */
public class AiweishiVisionBusEntity {
}
