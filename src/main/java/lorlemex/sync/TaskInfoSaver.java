/*
 * Expands one protocol maintenance task into TaskInfo rows: for each entry in the task's task list
 * it picks a TaskInfo.Type from the entry's protocol number and saves a TaskInfo tied to the given
 * MaintenanceTaskInfo. MaintenanceTaskSaver creates the MaintenanceTaskInfo first and runs this
 * Callable through the TaskInfo DAO's callBatchTasks, so all rows for one maintenance task are
 * written in one batch call. Entries are saved in list order, one row each.
 */
package lorlemex.sync;

import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.entity.TaskInfo;
import com.j256.ormlite.dao.Dao;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Holds everything one batch needs; as a raw Callable it can be passed straight to callBatchTasks,
 * which hands back whatever call returns, here always null.
 */
public final class TaskInfoSaver implements Callable{
    public final MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask task;
    public final Dao dao;
    /**
     * Parent row that every created TaskInfo points to; MaintenanceTaskSaver creates it before
     * this saver runs.
     */
    public final MaintenanceTaskInfo maintenanceTaskInfo;

    public TaskInfoSaver(MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask task, Dao dao, MaintenanceTaskInfo maintenanceTaskInfo) {
        this.task = task;
        this.dao = dao;
        this.maintenanceTaskInfo = maintenanceTaskInfo;
    }

    @Override
    public Object call() throws SQLException {
        TaskInfo taskInfo;
        // An empty task list writes no rows and leaves the DAO untouched.
        for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask.Task task2 : this.task.getTasksList()) {
            // The switch keys on getNumber, the protocol number of the entry rather than its enum
            // position; numbers 0 to 26 each map to their own type, and any other number becomes
            // UNKNOWN, so a value this code does not know still gets a row instead of being
            // dropped.
            switch (task2.getNumber()) {
                case 0:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.EMPTY_BATTERY);
                    break;
                case 1:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.CHANGE_BATTERY);
                    break;
                case 2:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.BLACKLIST_NOT_SYNCHRONIZED);
                    break;
                case 3:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.CLOCK_INVALID);
                    break;
                case 4:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.AREAS_NOT_SYNCHRONIZED);
                    break;
                case 5:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.TIMEZONES_NOT_SYNCHRONIZED);
                    break;
                case 6:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.DELETE_CYLINDER);
                    break;
                case 7:
                    // The two firmware cases use the three-argument TaskInfo constructor with an
                    // empty string, unlike every other case.
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.NEW_CYLINDER_FIRMWARE_AVAILABLE, "");
                    break;
                case 8:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.NEW_WALL_READER_FIRMWARE_AVAILABLE, "");
                    break;
                case 9:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.WHITELIST_NOT_SYNCHRONIZED);
                    break;
                case 10:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.CYLINDER_AND_KNOB_REPLACEMENT);
                    break;
                case 11:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.KNOB_REPLACEMENT);
                    break;
                case 12:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.CYLINDER_AND_KNOB_INSTALLATION);
                    break;
                case 13:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.KNOB_INSTALLATION);
                    break;
                case 14:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.CYLINDER_TEST_PENDING);
                    break;
                case 15:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.REMOVE_DAMAGED_CYLINDER_VALUE);
                    break;
                case 16:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.DELETE_WALL_READER);
                    break;
                case 17:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.CONTROL_AND_READER_UNIT_REPLACEMENT);
                    break;
                case 18:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.READER_UNIT_REPLACEMENT);
                    break;
                case 19:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.CONTROL_AND_READER_UNIT_INSTALLATION);
                    break;
                case 20:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.READER_UNIT_INSTALLATION);
                    break;
                case 21:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.WALL_READER_TEST_PENDING);
                    break;
                case 22:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.REMOVE_DAMAGED_WALL_READER);
                    break;
                case 23:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.UNBLOCKING_DURATION_NOT_SYNCHRONIZED);
                    break;
                case 24:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.PERMANENT_OPENING_SETTINGS_SYNCHRONIZED);
                    break;
                case 25:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.HOLIDAY_CALENDAR_NOT_SYNCHRONIZED);
                    break;
                case 26:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.RS485_OUTPUT_SYNCHRONIZED);
                    break;
                // For example, number 27 falls here and is saved as UNKNOWN.
                default:
                    taskInfo = new TaskInfo(this.maintenanceTaskInfo, TaskInfo.Type.UNKNOWN);
                    break;
            }
            // createOrUpdate inserts a new row or updates the row with the same id; an
            // SQLException ends the loop and reaches callBatchTasks, which MaintenanceTaskSaver
            // passes on as an SQLException.
            this.dao.createOrUpdate(taskInfo);
        }
        // Nothing is returned; the results exist only as stored rows.
        return null;
    }
}
