package com.belnelix.xiaoqingshu.home.bean;

/**
 * One province of the address list AddressRepository parses; nothing reads its fields.
 */
public class ProvinceBean {
}
