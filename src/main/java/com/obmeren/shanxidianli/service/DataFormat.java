package com.obmeren.shanxidianli.service;

/**
 * 数据格式枚举变量，分别为json串格式与简单字符串格式
 */
public enum DataFormat {
    /**
     * 分别为json或字符串数据格式
     */
    STRING, JSONOBJECT, JSONARRAY;
}
