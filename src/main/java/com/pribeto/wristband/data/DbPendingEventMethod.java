/*
 * Declares reads of PendingEventData lists and a count, inserts from varargs, one item or a list,
 * updates, and deletes by fqEventId or of all rows.
 */
package com.pribeto.wristband.data;

import java.util.List;

public interface DbPendingEventMethod {

    List<PendingEventData> getPendingEvents();

    List<PendingEventData> getMaxTriedPendingEvents();

    void addData(PendingEventData... pendingEventData);

    void addData(PendingEventData pendingEventData);

    void addData(List<PendingEventData> pendingEventData);

    void updateData(PendingEventData... pendingEventData);

    void deleteData(String fqEventId);

    void deleteData();

    int getPendingEventCount();

}
