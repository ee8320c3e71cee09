/*
 * Read-only task kind with value equality over id, name and type, so a map keyed by TaskItem finds
 * an entry from any equal copy, not just from the same instance.
 */
package com.ralnerex.sideline.model;

/**
 * A kind of match task. taskType is one bit flag: 1 ball, 2 bottle, 4 shirts, 8 fruit, 16 ride,
 * 32 report, 64 generic (named by taskItemName). Equality covers all fields, as task items are map
 * keys.
 */
public class TaskItem {

    private String taskItemId;

    private String taskItemName;

    /**
     * Each listed value is a distinct power of two, so a test such as (taskType & 4) != 0 picks
     * out shirts.
     */
    private int taskType;

    public String getTaskItemId() {
        return taskItemId;
    }

    public String getTaskItemName() {
        return taskItemName;
    }

    public int getTaskType() {
        return taskType;
    }

    @Override
    public String toString() {
        return "TaskItem [taskItemId=" + taskItemId + ", taskItemName=" + taskItemName + ", taskType=" + taskType + "]";
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((taskItemId == null) ? 0 : taskItemId.hashCode());
        result = prime * result + ((taskItemName == null) ? 0 : taskItemName.hashCode());
        // taskType is added as a plain int; with both strings null and type 2, the hash is 31 *
        // (31 * (31 * 1 + 0) + 0) + 2 = 29793.
        result = prime * result + taskType;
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
        TaskItem other = (TaskItem) obj;
        // Two items with the same id but a different name or type are different keys.
        if (taskItemId == null) {
            if (other.taskItemId != null) {
                return false;
            }
        } else if (!taskItemId.equals(other.taskItemId)) {
            return false;
        }
        if (taskItemName == null) {
            if (other.taskItemName != null) {
                return false;
            }
        } else if (!taskItemName.equals(other.taskItemName)) {
            return false;
        }
        if (taskType != other.taskType) {
            return false;
        }
        return true;
    }
}
