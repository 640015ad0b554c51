package ch.bratator.android.model
