package com.lormedex.user.oauth

/**
 * The user cancelled a third-party authorization.
 */
class CancelAuthException : Exception("OAuth cancelled")
