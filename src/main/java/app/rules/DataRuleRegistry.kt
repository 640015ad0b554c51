/*
 * Watches foreground and login state together and turns their changes into callbacks on every
 * rule: registerRule fills a list, and start launches one collector that runs each callback
 * concurrently across all registered rules.
 */
package app.rules

import app.core.ClockSource
import app.core.TimeSnapshot
import app.coroutines.combinePair
import ch.bratator.android.AppState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class DataRuleRegistry(
	private val appState: AppState,
	private val coroutineDispatcher: CoroutineDispatcher
) {

	private val scope = CoroutineScope(coroutineDispatcher)
	private val rules: MutableList<UserTierRule> = mutableListOf()

	fun registerRule(rule: UserTierRule) {
		rules.add(rule)
	}

	fun start() {
		scope.launch {
			// Previous (foreground, loggedIn) pair; starting at false to false makes an already
			// active first emission count as a session start.
			var prev = false to false
			var snapshot = ClockSource.now()
			combinePair(appState.foregroundFlow(), appState.observeLoggedIn())
				.collectLatest { (isAppSessionActive, isLoggedIn) ->
					val notifyState = prev
					prev = isAppSessionActive to isLoggedIn
					// Only the first matching branch runs: with prev false to false and an
					// emission of true to true, only onAppSessionStarted(true, snapshot) runs and
					// no login notification follows, though prev records both.
					when {
						isAppSessionActive && !notifyState.first -> onAppSessionStarted(isLoggedIn, snapshot)
						isAppSessionActive.not() && notifyState.first -> {
							notifyAppSessionEnded()
							snapshot = ClockSource.epoch // reset the timestamp for the next time session starts
						}
						isLoggedIn && !notifyState.second -> notifyLoggedIn()
						isLoggedIn.not() && notifyState.second -> notifyLoggedOut()
					}
				}
		}
	}

	private suspend fun notifyAppSessionEnded() {
		runRules { it.stop() }
	}

	private suspend fun onAppSessionStarted(isLoggedIn: Boolean, appSessionTimestamp: TimeSnapshot) {
		runRules { it.onAppSessionStarted(isLoggedIn, appSessionTimestamp) }
	}

	private suspend fun notifyLoggedIn() {
		runRules { it.refreshUserTier() }
	}

	private suspend fun notifyLoggedOut() {
		runRules { it.onLoggedOut() }
	}

	/**
	 * Run a coroutine block for every rule in parallel
	 */
	private suspend fun runRules(block: suspend (UserTierRule) -> Unit) {
		// Returns only after every launched rule block finishes, and a failing rule does not
		// cancel the others.
		supervisorScope {
			rules.forEach { rule ->
				launch { block(rule) }
			}
		}
	}
}
