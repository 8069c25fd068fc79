package com.dravozo.plusone.common

/**
 * Row status stored in the status column; the paged queries only show DEFAULT (0) rows.
 */
enum class DaoStatus(val value: Int) {
    DEFAULT(0),
    /**
     * TRASH rows stay in the table. Only queries that filter on status = 0 hide them.
     */
    TRASH(1)
}
