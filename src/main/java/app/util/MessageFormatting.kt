package app.util

/** Joins the messages the server gave for one field into the text shown under it. */
fun formatMessages(messages: List<String>): String = messages.joinToString(separator = "\n")
