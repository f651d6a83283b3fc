/*
 * Holds a mutable list of seat ID strings that make up one row.
 */
package com.welvivik.bilalbooking.data

class Row(val seatIDs: MutableList<String>) {
}
