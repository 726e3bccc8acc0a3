package com.st.microxplorer.plugins.power.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo/redo history of the sequence-table edits. The actions are the records PowerOutPanel builds:
 * "ADD;step", "EDIT;row;stepBefore;stepAfter", "DELETE;nbUps;step;row", "UP;row" and "DOWN;row"
 * (steps as AbstractPowerStep.serialize() gives them). The current sequence table replays them
 * through its undoAction and redoAction.
 */
public class UndoRedoManager {

	private final Deque<String> undoActions = new ArrayDeque<>();
	private final Deque<String> redoActions = new ArrayDeque<>();

	/**
	 * Records a new action. A new action makes the undone ones impossible to redo.
	 *
	 * @param action the action record
	 */
	public void add(String action) {
		Traces.debugTrace("[UndoRedoManager/add] " + action);
		undoActions.push(action);
		redoActions.clear();
	}

	/** Reverts the last recorded action, which then becomes the next one to redo. */
	public void undo() {
		if (isUndoAvailable()) {
			String action = undoActions.pop();
			Traces.debugTrace("[UndoRedoManager/undo] " + action);
			SharedServices.getCurrentSequenceTable().undoAction(action);
			redoActions.push(action);
		}
	}

	/** Applies again the last undone action, which then becomes the next one to undo. */
	public void redo() {
		if (isRedoAvailable()) {
			String action = redoActions.pop();
			Traces.debugTrace("[UndoRedoManager/redo] " + action);
			SharedServices.getCurrentSequenceTable().redoAction(action);
			undoActions.push(action);
		}
	}

	public boolean isUndoAvailable() {
		return !undoActions.isEmpty();
	}

	public boolean isRedoAvailable() {
		return !redoActions.isEmpty();
	}

	/** Forgets the whole history, e.g. when another sequence is loaded or deleted. */
	public void clear() {
		undoActions.clear();
		redoActions.clear();
	}
}
