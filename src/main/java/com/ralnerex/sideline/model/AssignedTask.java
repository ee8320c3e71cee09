/*
 * Pairs a Member with a TaskItem; equals and hashCode compare both, and either may be null.
 */
package com.ralnerex.sideline.model;

public class AssignedTask {

    private Member member;

    private TaskItem taskItem;

    /**
     * Leaves both fields null, which toString, equals and hashCode all accept; the getters then
     * return null.
     */
    public AssignedTask() {
        // define empty constructor
    }

    public AssignedTask(Member member, TaskItem taskItem) {
        this.member = member;
        this.taskItem = taskItem;
    }

    public Member getMember() {
        return member;
    }

    public TaskItem getTaskItem() {
        return taskItem;
    }

    @Override
    public String toString() {
        return "AssignedTask [member=" + member + ", taskItem=" + taskItem + "]";
    }

    @Override
    public int hashCode() {
        // With both fields null the hash is 31 * (31 * 1 + 0) + 0 = 961, so all empty instances
        // share it.
        int prime = 31;
        int result = 1;
        result = prime * result + ((member == null) ? 0 : member.hashCode());
        result = prime * result + ((taskItem == null) ? 0 : taskItem.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AssignedTask other = (AssignedTask) obj;
        if (member == null) {
            if (other.member != null) {
                return false;
            }
        } else if (!member.equals(other.member)) {
            return false;
        }
        if (taskItem == null) {
            if (other.taskItem != null) {
                return false;
            }
        } else if (!taskItem.equals(other.taskItem)) {
            return false;
        }
        return true;
    }
}
