/*
 * Keeps one process-wide registry of ITask objects keyed by task name and drives them together.
 * registerTask fills the map. updateTaskSwitchByTaskName sets each task's switch from the SDK
 * config and the caller's flag. startWorkTasks starts only switched-on tasks, and stopWorkTasks
 * stops every task. onDestroy drops the map, so registerTask must run again before tasks can be
 * found, and the switch update and taskIsCanWork expect the map to exist.
 */
package com.aldelin.appcloud.razor.sdk.core.task;

import android.text.TextUtils;
import android.util.Log;

import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.core.RazorTask;
import com.aldelin.appcloud.razor.sdk.core.job.customlog.CustomLogTask;
import com.aldelin.appcloud.razor.sdk.core.util.LogX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理所有的模块的实现接口，并且你能获取或者改变某个模块的状态
 * <ul>
 *     <li>{@link #getInstance}</li> 产生一个单例模式
 *     <li>{@link #getAllTask}</li> 获取所有的任务
 *     <li>{@link #getTask}</li> 获取某个任务
 *     <li>{@link #updateTaskSwitchByTaskName}</li> 更新这个任务的开关
 *     <li>{@link #taskIsCanWork}</li> 任务可以工作的标识
 *     <li>{@link #isRazorEnable}</li> 是否有可以工作的任务
 *     <li>{@link #startWorkTasks}</li> 开始工作
 *     <li>{@link #stopWorkTasks}</li> 停止工作
 *     <li>{@link #registerTask}</li> 对这个模块进行注册
 */
public class RazorTaskManager {

    /**
     * Task name to task; null after onDestroy until registerTask builds a new map.
     */
    private Map<String, ITask> taskMap;

    private RazorTaskManager() {
        taskMap = new HashMap<>();
    }

    /**
     * 获取一个单例{@link RazorTaskManager}
     * @return {@link RazorTaskManager} 实例
     */
    public static final RazorTaskManager getInstance() {
        return RazorTaskManagerHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialization makes that creation happen once.
     */
    private static class RazorTaskManagerHolder {
        private static final RazorTaskManager INSTANCE = new RazorTaskManager();
    }

    /**
     * 清空并释放所有任务
     */
    public void onDestroy() {
        // Once the map is null, getAllTask returns an empty list, getTask returns null,
        // isRazorEnable returns false and startWorkTasks does nothing, until registerTask runs.
        if (taskMap != null) {
            taskMap.clear();
            taskMap = null;
        }
    }

    /**
     * 获取所有任务
     * @return 一个List {@link ITask}
     */
    public List<ITask> getAllTask() {
        // A new list is returned, so the start and stop loops walk this list rather than the map
        // itself.
        List<ITask> taskList = new ArrayList<>();
        if (taskMap == null) {
            return taskList;
        }
        for (Map.Entry<String, ITask> entry : taskMap.entrySet()) {
            taskList.add(entry.getValue());
        }
        return taskList;
    }

    /**
     * 获取某个任务
     * @param name 任务名称
     * @return {@link ITask}
     */
    public ITask getTask(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return taskMap != null ? taskMap.get(name) : null;
    }

    /**
     * 更新某个任务的开关
     * @param taskName 任务名称
     * @param canWork true
     */
    public void updateTaskSwitchByTaskName(String taskName, boolean canWork) {
        if (TextUtils.isEmpty(taskName) || taskMap.get(taskName) == null) {
            return;
        }
        // The task ends up on only when both conditions hold: the config enables the number mapped
        // to this name in RazorTask's map, and canWork is true. For example, canWork true with
        // that entry disabled in the config still sets false.
        if (RazorManager.getInstance().getConfig().isEnabled((Integer) RazorTask.getTaskMap().get(taskName)) && canWork) {
            taskMap.get(taskName).setCanWork(true);
        } else {
            taskMap.get(taskName).setCanWork(false);
        }
    }

    /**
     * 任务是否可以工作
     * @param taskName 任务名称
     * @return true 可以工作，false 不能工作
     */
    public boolean taskIsCanWork(String taskName) {
        // Locks on the manager, the same monitor registerTask holds while it replaces entries.
        synchronized (this) {
            if (TextUtils.isEmpty(taskName)) {
                return false;
            }
            if (taskMap.get(taskName) == null) {
                return false;
            }
            return taskMap.get(taskName).isCanWork();
        }
    }

    /**
     * 是否有可以工作的任務
     * @return true 有， 反之没有
     */
    public boolean isRazorEnable() {
        if (taskMap == null) {
            LogX.d("razor_debug", "TaskManager", "taskMap is null ");
            return false;
        }
        Log.d("test", "task任务数量：" + taskMap.size());
        // Returns at the first task whose switch is on; an empty map gives false.
        for (ITask task : taskMap.values()) {
            Log.d("test", "任务名称：" + task.getTaskName() + "toString:" + task.toString());
            if (task.isCanWork()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开始工作
     */
    public void startWorkTasks() {
        if (taskMap == null) {
            LogX.d("razor_debug", "TaskManager", "taskMap is null ");
            return;
        }
        List<ITask> taskList = getAllTask();
        Log.d("test", "任务列表：" + taskList.size());
        for (ITask task : taskList) {
            Log.d("test", "任务名称：" + task.getTaskName());
            if (!task.isCanWork()) {
                continue;
            }
            task.start();
        }
    }

    /**
     * 停止工作
     */
    public void stopWorkTasks() {
        // Every registered task is stopped whatever its switch says; with no map the list is empty
        // and nothing happens.
        List<ITask> taskList = getAllTask();
        for (ITask task : taskList) {
            task.stop();
        }
    }

    /**
     * 注册这些模块
     */
    public void registerTask() {
        synchronized (this) {
            /**
             * 添加具备相关模块的功能
             * */
            if (taskMap == null) {
                taskMap = new HashMap<>();
            }
            // put replaces any earlier entry, so calling this twice swaps in a new CustomLogTask
            // and drops the earlier instance and whatever switch was set on it.
            taskMap.put("customlogs", new CustomLogTask());
        }
    }
}
