// Stand-in for XBanner's banner model interface (com.stx.xhb.androidx.entity.BaseBannerInfo);
// XBanner is not served by a public registry. Only the member the app implements.
package com.stx.xhb.androidx.entity;

/**
 * The library's interface also asks for getXBannerUrl; this stub asks only for the title.
 */
public interface BaseBannerInfo {
    /** The caption shown with the banner. */
    String getXBannerTitle();
}
