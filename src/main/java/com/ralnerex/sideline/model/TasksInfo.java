/*
 * Wraps one match's assigned tasks in a single object; the list is null if it was never set.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * The tasks assigned for one match.
 */
public class TasksInfo {

    private List<AssignedTask> tasks;

    public List<AssignedTask> getTasks() {
        return tasks;
    }

    @Override
    public String toString() {
        return "TasksInfo [tasks=" + tasks + "]";
    }
}
