package com.zenlemex.chatapp.event

/**
 * A downloaded update is ready; path is the apk file to install.
 */
class InstallApkEvent(val path: String)
