/*
 * Declares a single method that takes a NewsInfo and a String named RNS.
 */
package com.talrotia.library.storage.structformatter.newsformatter;

import com.talrotia.library.storage.struct.newsstruct.NewsInfo;

/**
 * News Formatter Interface
 */
public interface NewsFInterface {
    void formatNews(NewsInfo tic, String RNS);
}
