/*
 * Stores maintenance tasks received in key-ring data: for each protocol task it inserts one
 * MaintenanceTaskInfo row tied to the given KeyRingInfo, then writes that task's individual
 * TaskInfo rows by running TaskInfoSaver as a batch on the TaskInfo DAO. The TaskInfo DAO is
 * fetched from the database helper on first use and cached in its taskInfo field, so later tasks
 * and later callers reuse it. Tasks are handled in list order, and each task's own row is created
 * before the task rows that point to it.
 */
package lorlemex.sync;

import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.entity.TaskInfo;
import com.j256.ormlite.dao.Dao;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import app.lorlemex.db.LorleMexDatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public final class MaintenanceTaskSaver implements Callable {
    public final List tasks;
    public final KeyRingInfo keyRingInfo;
    public final Dao dao;
    public final LorleMexDatabaseHelper databaseHelper;

    public MaintenanceTaskSaver(List tasks, KeyRingInfo keyRingInfo, Dao dao, LorleMexDatabaseHelper databaseHelper) {
        this.tasks = tasks;
        this.keyRingInfo = keyRingInfo;
        this.dao = dao;
        this.databaseHelper = databaseHelper;
    }

    @Override
    public Object call() throws SQLException {
        for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask maintenanceTask : (List<MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask>) this.tasks) {
            maintenanceTask.toString();
            // Component type CYLINDER is stored as "CYLINDER"; every other value, including an
            // unset one, is stored as "WALLREADER".
            MaintenanceTaskInfo maintenanceTaskInfo = new MaintenanceTaskInfo(this.keyRingInfo, maintenanceTask.getDoorName(), maintenanceTask.getDoorAdditionalInfo(), maintenanceTask.getLockingSystemId(), MobilePhoneCommunicationProtocol.ComponentType.CYLINDER.equals(maintenanceTask.getComponentType()) ? "CYLINDER" : "WALLREADER");
            this.dao.create(maintenanceTaskInfo);
            LorleMexDatabaseHelper databaseHelper = this.databaseHelper;
            if (databaseHelper.taskInfo == null) {
                databaseHelper.taskInfo = databaseHelper.getDao(TaskInfo.class);
            }
            Dao taskInfoDao = databaseHelper.taskInfo;
            // A failed task batch is passed on to the caller as an SQLException and the loop stops.
            try {
                taskInfoDao.callBatchTasks(new TaskInfoSaver(maintenanceTask, taskInfoDao, maintenanceTaskInfo));
            } catch (Exception e) {
                throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
            }
        }
        return null;
    }
}
