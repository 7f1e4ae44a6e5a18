package com.elsania.eyehealth.common.entity;

/**
 * Response type of ApiService.testApi; no field is read.
 */
public class Wanandroid {
}
