/*
 * Three no-argument callbacks a sheet invokes: delete, share and setNullTime.
 */
package com.belnelix.xiaoqingshu.edit.callback;

public interface PageMoreSheetClickListener {

	void onDeleteClick();

	void onShareClick();

	void setNullTime();
}
