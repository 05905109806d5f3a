package com.cy.yyjia.sdk.view;

import androidx.core.content.FileProvider;

/**
 * SDK 自己的 FileProvider，用于安装中介 apk
 */
public class CyProvider extends FileProvider {
}
