package com.cy.yyjia.sdk.interfaces;

/**
 * Two-way callback saying only whether a download finished or failed.
 */
public interface DownloadListener {
    void onSuccess();

    void onFailure();
}
