package com.calridex.audiochat.onevone.models;

/**
 * A picture of the user's album in the call profile. The call screens only carry the list and
 * read none of its fields.
 */
public class AlbumBean {
}
