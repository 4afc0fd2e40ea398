package unnamed

/** Appends every element of [value] to this builder. */
fun StringBuilder.append(vararg value: String): StringBuilder {
    // Each element is appended in order; an empty vararg leaves the builder unchanged.
    for (s in value)
        this.append(s)
    return this
}

/** Appends every element of [value] to this builder. */
fun StringBuilder.append(vararg value: Any): StringBuilder {
    for (o in value)
        this.append(o)
    return this
}
