package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onMaterialAward: an item (box) award; queued and shown in turn.
 */
public class MaterialAwardBean implements Serializable {
}
