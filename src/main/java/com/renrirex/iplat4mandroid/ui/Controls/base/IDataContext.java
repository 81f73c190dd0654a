package com.renrirex.iplat4mandroid.ui.Controls.base;

/**
 * A control that holds a value of its own.
 */
public interface IDataContext {
	Object getEValue();
}
