package com.dravozo.plusone.common

/**
 * value is stored in DayEntity.type and sent to the server, so renumbering breaks saved days.
 */
enum class DayType(val value: Int) {
    /**
     * Values start at 1. AddActivity falls back to FIRST_TIME when no type extra is passed.
     */
    FIRST_TIME(1),
    COUNTDOWN(2),
    ANNIVERSARY(3),
    PLUS_ONE(4)
}
