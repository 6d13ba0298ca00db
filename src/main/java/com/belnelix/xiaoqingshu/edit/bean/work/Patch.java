package com.belnelix.xiaoqingshu.edit.bean.work;

import java.io.Serializable;

/**
 * A filler piece of a layout (its squeeze list and odd slot); nothing in the app reads into it.
 */
public class Patch implements Serializable {
}
