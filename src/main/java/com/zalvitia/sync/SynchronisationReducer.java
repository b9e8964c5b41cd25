/*
 * Reducer that maps synchronisation actions onto a copied ApplicationState. It moves the status
 * between NOT_SYNCHED, SYNCHRONISATION and UP_TO_DATE and tracks the total number of tournaments
 * and the progress count. Each handled action returns a modified copy, while any other action
 * returns the same state object.
 */
package com.zalvitia.sync;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Reducer;
import com.zalvitia.handhistory.actions.GamesChanged;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.sync.actions.CurrentSynchronizationProgress;
import com.zalvitia.sync.actions.FilesSynchronisationFinished;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.sync.actions.SynchronisationFailed;
import com.zalvitia.sync.actions.SynchronisationStarted;
import com.zalvitia.sync.actions.TotalTournamentsToSynchronise;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronisationReducer implements Reducer<ApplicationState, Action> {

	private static final Logger LOG = LoggerFactory.getLogger(SynchronisationReducer.class);

	@Override
	public ApplicationState update(ApplicationState oldState, Action action) {
		if (action instanceof GamesChanged) {
			return oldState.copy().withSynchronisationStatus(SynchronisationStatus.NOT_SYNCHED);
		} else if (action instanceof SynchronisationStarted) {
			LOG.info("Synchronisation started");
			// Starting a run resets progress to zero, so increments from a previous run do not
			// carry over.
			return oldState.copy().withSynchronisationStatus(SynchronisationStatus.SYNCHRONISATION).withCurrentSynchronisationProgress(0);
		} else if (action instanceof  SynchronisationFailed) {
			return oldState.copy().withSynchronisationStatus(SynchronisationStatus.NOT_SYNCHED);
		} else if (action instanceof  HandsSynchronisationFinished || action instanceof FilesSynchronisationFinished) {
			return oldState.copy().withSynchronisationStatus(SynchronisationStatus.UP_TO_DATE);
		} else if (action instanceof TotalTournamentsToSynchronise totalTournamentsToSynchronise) {
			return oldState.copy().withTotalNumberOfTournamentsToSynchronize(totalTournamentsToSynchronise.totalTournaments());
		} else if (action instanceof CurrentSynchronizationProgress currentSynchronizationProgress) {
			// Progress actions carry an increment rather than an absolute value: a state at 10
			// plus an action carrying 5 yields 15.
			int newCurrentCount = oldState.getCurrentSynchronisationProgress() + currentSynchronizationProgress.currentProgress();
			return oldState.copy().withCurrentSynchronisationProgress(newCurrentCount);
		}
		// Unhandled actions return the same instance rather than a copy.
		return oldState;
	}
}
