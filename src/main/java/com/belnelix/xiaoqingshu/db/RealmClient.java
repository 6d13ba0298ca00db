/*
 * Declares an empty public class with no fields or methods.
 */
package com.belnelix.xiaoqingshu.db;

public class RealmClient {
}
