package com.renrirex.iplat4mandroid.ui.Controls.base;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

/**
 * A control bound to an EiInfo: it shows the data given to updateFromData and writes its
 * values back in updateToData.
 */
public interface IUIView {
	EiInfo getEiInfo();

	void updateFromData(EiInfo data);

	void updateToData(EiInfo data);
}
