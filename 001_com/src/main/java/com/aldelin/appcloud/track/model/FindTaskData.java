package com.aldelin.appcloud.track.model;

import java.util.List;

/**
 * One page of the task list: the tasks and how many there are in all.
 */
public class FindTaskData {
    private int total;
    private List<TaskData> tasks;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<TaskData> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskData> tasks) {
        this.tasks = tasks;
    }
}
