package com.zenlemex.chatapp.model;

/**
 * One of the leading members listed with a family (FamilyCreateResponse.topMembers). The app only
 * carries the list; it reads none of its fields.
 */
public class FamilyTopMemberModel {
}
