package com.zenlemex.chatapp.event

/**
 * Asks the main screen to open the detail page of the family familyId.
 */
class OpenFamilyEvent(val familyId: String?)
