package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * An answer whose payload comes encrypted in one field.
 */
public class EncryptedBody implements Serializable {
    public String encrypted;
}
