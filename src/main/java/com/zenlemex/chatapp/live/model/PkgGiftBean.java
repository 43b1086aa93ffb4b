package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * A gift added to the viewer's package.
 */
public class PkgGiftBean implements Serializable {
}
