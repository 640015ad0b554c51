package app.common

/** A whole amount with grouping and no decimals, as the My Listings card shows a price. */
fun Int.formatPrice(): String = formatAmount(this)
