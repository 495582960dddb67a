package com.evnotec.util.extensions

/**
 * Holds no members.
 */
object DateUtil
