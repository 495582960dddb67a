package com.evnotec.util

/**
 * Elements in exactly one of the two collections; duplicates collapse because the result is a set.
 */
infix fun <E> Collection<E>.symmetricDifference(other: Collection<E>): Set<E> {
    val intersect = this subtract other.toSet()
    val otherIntersect = other subtract this.toSet()
    return intersect union otherIntersect
}
