package com.zenlemex.chatapp.widgets

/**
 * The user confirmed in ConfirmDeleteAccountDialog that the account is to be deleted.
 */
class DeleteAccountEvent
