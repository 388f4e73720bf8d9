package com.talrotia.library.components.stickygridheader;

/**
 * Grid adapter whose items are grouped by header id: the served
 * com.tonicartos.widget.stickygridheaders interface under the package the app names.
 */
public interface StickyGridHeadersSimpleAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {
}
