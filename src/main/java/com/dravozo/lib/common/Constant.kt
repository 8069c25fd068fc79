/*
 * Empty singleton object with no members declared yet.
 */
package com.dravozo.lib.common

object Constant
