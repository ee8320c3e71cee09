/*
 * Pairs the team's task kinds with the candidate members; the two lists are independent, and
 * nothing here links an item to a member.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * The task items a team uses and the members they can be assigned to.
 */
public class TaskTypesInfo {

    private List<TaskItem> taskItems;

    private List<Member> taskMembers;

    public List<TaskItem> getTaskItems() {
        return taskItems;
    }

    public List<Member> getTaskMembers() {
        return taskMembers;
    }

    @Override
    public String toString() {
        return "TaskTypesInfo [taskItems=" + taskItems + ", taskMembers=" + taskMembers + "]";
    }
}
