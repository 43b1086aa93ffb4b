package com.sdk.xmwebviewsdk.provide;

import androidx.core.content.FileProvider;

/**
 * @Use FileProvider文件提供者
 */
public class MyXMWebViewFileProvider extends FileProvider{
}
