package work.model

/** WorkManager's stored description of one piece of work. */
typealias WorkSpec = androidx.work.impl.model.WorkSpec
