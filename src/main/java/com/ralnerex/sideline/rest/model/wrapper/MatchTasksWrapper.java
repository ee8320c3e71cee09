/*
 * Unwraps the outer "tasks" object into one TasksInfo; read-only, and null when the key is absent.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.TasksInfo;

/**
 * The tasks of a match: {"tasks": {"tasks": [...]}}.
 */
public class MatchTasksWrapper {

	private TasksInfo tasks;

	public TasksInfo getTasks() {
		return tasks;
	}

	@Override
	public String toString() {
		return "MatchTasksWrapper [tasks=" + tasks + "]";
	}
}
